/*
 * Tag keys shared by the feature packages: two block tags, four fluid tags, one item tag and one
 * structure-set tag. All are in the mod's own namespace except CRUDE_OIL and TAR, which use the
 * common "c" namespace. A key only names a tag, and what it contains comes from data files.
 */
package io.github.quavotor.fieldworks;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.material.Fluid;

/**
 * Common tag keys used across the feature packages.
 */
public final class FieldworksTags {
    /**
     * Tag path "harvestable" under the mod namespace.
     */
    public static final TagKey<Block> HARVESTABLE =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(Fieldworks.MOD_ID, "harvestable"));
    /** Cover cleared above the ore a patch places; never counted as terrain. */
    public static final TagKey<Block> PATCH_CLEARS =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(Fieldworks.MOD_ID, "patch_clears"));
    /**
     * A general drilling-fluid tag plus one per dimension, whose paths are nested under
     * "drilling_fluids/".
     */
    public static final TagKey<Fluid> DRILLING_FLUIDS =
            TagKey.create(Registries.FLUID, Identifier.fromNamespaceAndPath(Fieldworks.MOD_ID, "drilling_fluids"));
    public static final TagKey<Fluid> DRILLING_FLUIDS_OVERWORLD =
            TagKey.create(Registries.FLUID, Identifier.fromNamespaceAndPath(Fieldworks.MOD_ID, "drilling_fluids/overworld"));
    public static final TagKey<Fluid> DRILLING_FLUIDS_NETHER =
            TagKey.create(Registries.FLUID, Identifier.fromNamespaceAndPath(Fieldworks.MOD_ID, "drilling_fluids/nether"));
    /** Common tag in the shared "c" namespace. */
    public static final TagKey<Fluid> CRUDE_OIL =
            TagKey.create(Registries.FLUID, Identifier.fromNamespaceAndPath("c", "crude_oil"));
    /** Common tag in the shared "c" namespace. */
    public static final TagKey<Item> TAR =
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "tar"));
    /**
     * The tag path is "flat_worlds", not the field name, so data files must use that path.
     */
    public static final TagKey<StructureSet> FLAT_WORLD_STRUCTURE_SETS =
            TagKey.create(Registries.STRUCTURE_SET, Identifier.fromNamespaceAndPath(Fieldworks.MOD_ID, "flat_worlds"));

    /**
     * Holds constants only, so it is never instantiated.
     */
    private FieldworksTags() {}
}
