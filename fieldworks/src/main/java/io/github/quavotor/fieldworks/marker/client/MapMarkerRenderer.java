package io.github.quavotor.fieldworks.marker.client;

/** Told when the set of patch markers changes. */
public interface MapMarkerRenderer {
    void markersChanged();
}
