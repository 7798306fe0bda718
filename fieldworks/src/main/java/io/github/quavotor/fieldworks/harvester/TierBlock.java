package io.github.quavotor.fieldworks.harvester;

import java.util.Locale;

import net.minecraft.resources.Identifier;

/**
 * The harvester tiers, one block each in {@link Harvesters}.
 */
public enum TierBlock {

    HARVESTER_1,
    HARVESTER_2;

    /** The block's registry name: the value's name, lowercased. */
    public String blockName() {
        // Locale.ROOT keeps the lowercasing independent of the server's locale, so HARVESTER_1
        // always becomes harvester_1.
        return name().toLowerCase(Locale.ROOT);
    }

    /** The part block of the same tier. */
    public String partBlockName() {
        return blockName() + "_part";
    }

    public Identifier id() {
        // Renaming an enum value changes its block, item and part names, and the id built from
        // them.
        return Identifier.fromNamespaceAndPath("fieldworks", blockName());
    }
}
