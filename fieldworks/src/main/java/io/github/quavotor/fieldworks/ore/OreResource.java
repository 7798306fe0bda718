package io.github.quavotor.fieldworks.ore;

/**
 * The ore resources, each with its key, the item a draw drops, its hardness and whether it needs a tool.
 */
public enum OreResource {

    /**
     * Each key must be unique, because of() returns the first match. Each key must also be known
     * to OreCorpus, which dimension() reads from.
     */
    IRON("iron", "minecraft:raw_iron", 3.0F),
    COPPER("copper", "minecraft:raw_copper", 3.0F),
    COAL("coal", "minecraft:coal", 3.0F),
    STONE("stone", "minecraft:cobblestone", 1.5F),
    URANIUM("uranium", "fieldworks:raw_uranium", 3.0F),
    SULFUR("sulfur", "fieldworks:sulfur", 3.0F),
    REDSTONE("redstone", "minecraft:redstone", 3.0F),
    GOLD("gold", "minecraft:raw_gold", 3.0F),
    DIAMOND("diamond", "minecraft:diamond", 3.0F),
    QUARTZ("quartz", "minecraft:quartz", 3.0F),
    /**
     * Glowstone is the only resource that needs no tool.
     */
    GLOWSTONE("glowstone", "minecraft:glowstone_dust", 0.3F, false),
    NETHERITE("netherite", "minecraft:netherite_scrap", 30.0F);

    private final String key;
    private final String drop;
    private final float hardness;
    private final boolean needsTool;

    OreResource(String key, String drop, float hardness) {
        this(key, drop, hardness, true);
    }

    OreResource(String key, String drop, float hardness, boolean needsTool) {
        this.key = key;
        this.drop = drop;
        this.hardness = hardness;
        this.needsTool = needsTool;
    }

    /** The resource's key. */
    public String key() {
        return key;
    }

    public String blockName() {
        // Example: iron gives iron_ore.
        return key + "_ore";
    }

    /** The id of the item a draw from this resource pays out. */
    public String drop() {
        return drop;
    }

    /** The block's hardness. */
    public float hardness() {
        return hardness;
    }

    /** Whether the block needs the correct tool to be mined: glowstone does not. */
    public boolean needsTool() {
        return needsTool;
    }

    public OreCorpus.Resource corpus() {
        // This is looked up in OreCorpus on every call and is never cached.
        return OreCorpus.get().resource(key);
    }

    public PatchDimension dimension() {
        return corpus().dimension();
    }

    /** The resource a key names; throws when none does. */
    public static OreResource of(String key) {
        for (OreResource resource : values()) {
            // Matching is exact and case-sensitive, so "Iron" does not name IRON.
            if (resource.key.equals(key)) {
                return resource;
            }
        }
        throw new IllegalArgumentException(key + " is not one of the ore resources");
    }
}
