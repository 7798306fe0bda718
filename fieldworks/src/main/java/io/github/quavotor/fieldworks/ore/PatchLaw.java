package io.github.quavotor.fieldworks.ore;

import com.google.gson.JsonObject;

/**
 * How a kind of patch grows: where it may start, how big it is drawn, and how much it holds. Patches further from the
 * origin are larger and richer, up to the growth distance.
 */
public final class PatchLaw {

    private final PatchDimension dimension;
    /** The overworld-block distance from the origin below which no patch starts. */
    private final double minDistance;
    /** The least size factor; draws spread evenly from here up to 1. */
    private final double smallest;
    /** The radius of a full-size patch at the origin. */
    private final double radius;
    /** The amount per block of a patch at the origin. */
    private final double richness;
    /** How much richness grows by the growth distance: 1.0 doubles it. */
    private final double growth;
    private final double growthDistance;
    /** How far the noise moves the edge, as a share of the radius. */
    private final double wobble;
    private final double noiseScale;

    private PatchLaw(PatchDimension dimension, double minDistance, double smallest, double radius, double richness,
                     double growth, double growthDistance, double wobble, double noiseScale) {
        this.dimension = dimension;
        this.minDistance = minDistance;
        this.smallest = smallest;
        this.radius = radius;
        this.richness = richness;
        this.growth = growth;
        this.growthDistance = growthDistance;
        this.wobble = wobble;
        this.noiseScale = noiseScale;
    }

    /** The law of an ore resource, from the ore corpus. */
    public static PatchLaw of(OreResource resource) {
        return resource.corpus().law();
    }

    /** Reads a law entry of a corpus file, with the file's shared {@code shape} numbers. */
    public static PatchLaw read(JsonObject law, JsonObject shape) {
        return new PatchLaw(PatchDimension.of(law.get("dimension").getAsString()),
                law.get("min_distance").getAsDouble(), law.get("smallest").getAsDouble(),
                law.get("radius").getAsDouble(), law.get("richness").getAsDouble(), law.get("growth").getAsDouble(),
                shape.get("growth_distance").getAsDouble(), shape.get("wobble").getAsDouble(),
                shape.get("noise_scale").getAsDouble());
    }

    PatchDimension dimension() {
        return dimension;
    }

    /** The column's distance from the origin in overworld blocks, whatever the law's dimension. */
    public double distance(int x, int z) {
        return dimension.distance(x, z);
    }

    /** Whether a patch may start this far out: rarer kinds only start beyond their distance. */
    public boolean generatesAt(double distance) {
        return distance >= minDistance;
    }

    /** The size factor a uniform draw in [0, 1) gives, from the law's smallest up to 1. */
    public double sizeFactor(double uniform01) {
        return smallest + (1 - smallest) * uniform01;
    }

    /** The resource held across the whole patch: its richness over the area of its undisturbed disc. */
    public long total(double sizeFactor, double distance) {
        double r = radius(sizeFactor, distance);
        // Example: iron at the origin with size factor 0.7 has radius 8.4, so about 221 columns of
        // 64 each, 14,187 in all.
        return Math.round(richness * grown(distance) * Math.PI * r * r);
    }

    /** The radius of the undisturbed disc, so small that its wobbled edge stays within the largest reach. */
    double radius(double sizeFactor, double distance) {
        // The radius grows with the square root of the growth factor, so the area grows with it as
        // richness does.
        return Math.min(radius * sizeFactor * Math.sqrt(grown(distance)), Clearance.MAX_REACH / (1 + wobble));
    }

    /** The growth factor at this distance: 1 at the origin, 1 + growth from the growth distance on. */
    private double grown(double distance) {
        return 1 + growth * Math.clamp(distance / growthDistance, 0.0, 1.0);
    }

    double wobble() {
        return wobble;
    }

    double noiseScale() {
        return noiseScale;
    }
}
