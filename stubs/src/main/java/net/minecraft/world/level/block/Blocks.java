// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the stand-in use, registered under "minecraft".
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air().replaceable().noCollision().noLootTable());
    public static final Block STONE = register("stone", Block::new, Properties.of().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block COBBLESTONE = register("cobblestone", Block::new, Properties.of().requiresCorrectToolForDrops().strength(2.0F, 6.0F));
    public static final Block DIRT = register("dirt", Block::new, Properties.of().strength(0.5F));
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().strength(0.6F));
    /**
     * A plain Block here, so it does not fall like the game's sand.
     */
    public static final Block SAND = register("sand", Block::new, Properties.of().strength(0.5F));
    public static final Block CLAY = register("clay", Block::new, Properties.of().strength(0.6F));
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block WATER = register("water", properties -> new LiquidBlock(Fluids.WATER, properties), liquid());
    public static final Block LAVA = register("lava", properties -> new LiquidBlock(Fluids.LAVA, properties), liquid().lightLevel(state -> 15));
    /** A snow layer: loose cover that anything can replace. */
    public static final Block SNOW = register("snow", Block::new, Properties.of().replaceable().noCollision().strength(0.1F));
    public static final Block SHORT_GRASS = register("short_grass", Block::new, Properties.of().replaceable().noCollision());
    /**
     * Plain Block here, without the game's log axis property.
     */
    public static final Block OAK_LOG = register("oak_log", Block::new, Properties.of().strength(2.0F));
    public static final Block OAK_LEAVES = register("oak_leaves", Block::new, Properties.of().strength(0.2F).noOcclusion());
    public static final Block NETHERRACK = register("netherrack", Block::new, Properties.of().requiresCorrectToolForDrops().strength(0.4F));
    /**
     * This and coal ore are plain blocks here, so they give no experience as in the game.
     */
    public static final Block IRON_ORE = register("iron_ore", Block::new, Properties.of().requiresCorrectToolForDrops().strength(3.0F, 3.0F));
    public static final Block COAL_ORE = register("coal_ore", Block::new, Properties.of().requiresCorrectToolForDrops().strength(3.0F, 3.0F));
    public static final Block COAL_BLOCK = register("coal_block", Block::new, Properties.of().requiresCorrectToolForDrops().strength(5.0F, 6.0F));
    /**
     * Plain Block here: no facing, lit state or block entity.
     */
    public static final Block FURNACE = register("furnace", Block::new, Properties.of().requiresCorrectToolForDrops().strength(3.5F));
    public static final Block CHEST = register("chest", ChestBlock::new, Properties.of().strength(2.5F));

    private static Properties liquid() {
        return Properties.of().replaceable().noCollision().strength(100.0F).noLootTable().liquid();
    }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        Block block = factory.apply(properties.setId(key));
        Registry.register(BuiltInRegistries.BLOCK, key, block);
        return block;
    }
}
