// Stand-in for Minecraft's Items: the vanilla items the mod and the stand-in use, registered under "minecraft".
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public class Items {
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item SAND = registerBlock(Blocks.SAND);
    public static final Item CLAY = registerBlock(Blocks.CLAY);
    public static final Item BEDROCK = registerBlock(Blocks.BEDROCK);
    public static final Item SNOW = registerBlock(Blocks.SNOW);
    public static final Item SHORT_GRASS = registerBlock(Blocks.SHORT_GRASS);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item OAK_LEAVES = registerBlock(Blocks.OAK_LEAVES);
    public static final Item NETHERRACK = registerBlock(Blocks.NETHERRACK);
    public static final Item IRON_ORE = registerBlock(Blocks.IRON_ORE);
    public static final Item COAL_ORE = registerBlock(Blocks.COAL_ORE);
    public static final Item COAL_BLOCK = registerBlock(Blocks.COAL_BLOCK);
    public static final Item FURNACE = registerBlock(Blocks.FURNACE);
    public static final Item BUCKET = register("bucket", properties -> new BucketItem(Fluids.EMPTY, properties),
            new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = register("water_bucket", properties -> new BucketItem(Fluids.WATER, properties),
            new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    public static final Item LAVA_BUCKET = register("lava_bucket", properties -> new BucketItem(Fluids.LAVA, properties),
            new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    /**
     * Minecraft registers this as a PotionItem with a default empty PotionContents component, but
     * here it is a plain Item with no default contents, so get(POTION_CONTENTS) on a fresh stack
     * gives null.
     */
    public static final Item POTION = register("potion", Item::new, new Item.Properties().stacksTo(1));
    public static final Item GLASS_BOTTLE = register("glass_bottle");
    public static final Item CLAY_BALL = register("clay_ball");
    public static final Item COAL = register("coal");
    public static final Item CHARCOAL = register("charcoal");
    public static final Item RAW_IRON = register("raw_iron");
    public static final Item RAW_COPPER = register("raw_copper");
    public static final Item RAW_GOLD = register("raw_gold");
    public static final Item REDSTONE = register("redstone");
    public static final Item DIAMOND = register("diamond");
    public static final Item QUARTZ = register("quartz");
    public static final Item GLOWSTONE_DUST = register("glowstone_dust");
    public static final Item NETHERITE_SCRAP = register("netherite_scrap");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item STONE_PICKAXE = pickaxe("stone_pickaxe", "iron", "diamond");
    public static final Item IRON_PICKAXE = pickaxe("iron_pickaxe", "diamond");
    public static final Item DIAMOND_PICKAXE = pickaxe("diamond_pickaxe");
    public static final Item NETHERITE_PICKAXE = pickaxe("netherite_pickaxe");

    /** A pickaxe denied drops from the needs_<tier>_tool tags above its tier. */
    private static Item pickaxe(String name, String... deniedTiers) {
        // Minecraft's pickaxes deny drops through one incorrect_for_<material>_tool tag and also
        // carry durability, mining speed and attack values, but this stub lists the
        // needs_<tier>_tool tags instead and sets none of those.
        List<TagKey<Block>> denied = Stream.of(deniedTiers).map(tier -> blockTag("needs_" + tier + "_tool")).toList();
        return register(name, Item::new, new Item.Properties().stacksTo(1)
                .component(DataComponents.TOOL, new Tool(denied, blockTag("mineable/pickaxe"))));
    }

    private static TagKey<Block> blockTag(String path) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path));
    }

    private static Item registerBlock(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), properties -> new BlockItem(block, properties),
                new Item.Properties().useBlockDescriptionPrefix());
    }

    private static Item register(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        Item item = factory.apply(properties.setId(key));
        Registry.register(BuiltInRegistries.ITEM, key, item);
        return item;
    }
}
