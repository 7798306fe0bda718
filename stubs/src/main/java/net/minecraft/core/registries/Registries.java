// Stand-in for Minecraft's Registries: the registry keys, and where each registry's data and tags live in a data pack.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraft.world.level.material.Fluid;

public final class Registries {
    public static final ResourceKey<Registry<Block>> BLOCK = create("block");
    public static final ResourceKey<Registry<Item>> ITEM = create("item");
    public static final ResourceKey<Registry<Fluid>> FLUID = create("fluid");
    public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE = create("block_entity_type");
    public static final ResourceKey<Registry<MenuType<?>>> MENU = create("menu");
    public static final ResourceKey<Registry<RecipeType<?>>> RECIPE_TYPE = create("recipe_type");
    public static final ResourceKey<Registry<RecipeSerializer<?>>> RECIPE_SERIALIZER = create("recipe_serializer");
    public static final ResourceKey<Registry<Recipe<?>>> RECIPE = create("recipe");
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = create("creative_mode_tab");
    public static final ResourceKey<Registry<Potion>> POTION = create("potion");
    public static final ResourceKey<Registry<DataComponentType<?>>> DATA_COMPONENT_TYPE = create("data_component_type");
    public static final ResourceKey<Registry<Level>> DIMENSION = create("dimension");
    public static final ResourceKey<Registry<Biome>> BIOME = create("worldgen/biome");
    public static final ResourceKey<Registry<Structure>> STRUCTURE = create("worldgen/structure");
    public static final ResourceKey<Registry<StructureSet>> STRUCTURE_SET = create("worldgen/structure_set");
    public static final ResourceKey<Registry<StructureType<?>>> STRUCTURE_TYPE = create("worldgen/structure_type");
    public static final ResourceKey<Registry<StructurePieceType>> STRUCTURE_PIECE = create("worldgen/structure_piece");
    public static final ResourceKey<Registry<StructurePlacementType<?>>> STRUCTURE_PLACEMENT =
            create("worldgen/structure_placement");

    private static <T> ResourceKey<Registry<T>> create(String name) {
        return ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(name));
    }

    /** The directory of the registry's entries under data/<ns>/: "recipe", "worldgen/structure_set", "neoforge/..." */
    public static String elementsDirPath(ResourceKey<? extends Registry<?>> registryKey) {
        Identifier id = registryKey.identifier();
        return id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    /** "tags/block", "tags/worldgen/structure_set". */
    public static String tagsDirPath(ResourceKey<? extends Registry<?>> registryKey) {
        return "tags/" + elementsDirPath(registryKey);
    }
}
