package io.github.quavotor.fieldworks.oil;

import java.util.List;

/**
 * Anything that has oil wells to read off.
 */
public interface OilFieldSource {

    int centreX();

    int centreZ();

    List<OilField.Well> wells();

    /** The oil of the wells placeable for the given ore. */
    default long placeableTotal(OilField.Ore ore) {
        // Only the wells that are placeable for the given ore are summed. The other wells add
        // nothing to the total.
        return OilField.total(OilField.placeable(wells(), ore));
    }
}
