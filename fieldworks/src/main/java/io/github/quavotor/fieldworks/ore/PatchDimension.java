package io.github.quavotor.fieldworks.ore;

/** The dimension a patch generates in, with the scale its distances are measured on. */
public enum PatchDimension {
    /**
     * One Nether block spans eight overworld blocks, so distances measured in the Nether are
     * scaled by 8 to compare with overworld ones.
     */
    OVERWORLD("overworld", "minecraft:overworld", 1),
    NETHER("nether", "minecraft:the_nether", 8); // eight blocks of overworld ground for one of the Nether's

    private final String key;
    private final String levelId;
    private final int distanceScale;

    PatchDimension(String key, String levelId, int distanceScale) {
        this.key = key;
        this.levelId = levelId;
        this.distanceScale = distanceScale;
    }

    public String key() {
        return key;
    }

    public String levelId() {
        return levelId;
    }

    public int distanceScale() {
        return distanceScale;
    }

    /** The distance from the world origin in overworld blocks, whatever dimension the patch lives in. */
    public double distance(int x, int z) {
        // The casts to double come before squaring so large coordinates cannot overflow int. For
        // example, a Nether column at (300, 400) is 500 blocks out, times 8 gives 4000.
        return distanceScale * Math.sqrt((double) x * x + (double) z * z);
    }

    /**
     * Matches the lowercase key, not the enum name. An unknown or null key throws.
     */
    public static PatchDimension of(String key) {
        for (PatchDimension dimension : values()) {
            if (dimension.key.equals(key)) {
                return dimension;
            }
        }
        throw new IllegalArgumentException(key + " is not a Patch dimension");
    }
}
