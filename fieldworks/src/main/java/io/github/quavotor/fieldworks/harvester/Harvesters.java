/*
 * Registers each harvester tier's origin block, part block and item, and binds the three into a
 * footprint over one shared shape. It also registers a drill head block, one block entity type
 * that covers every tier's origin block, and a menu. The static initializer only queues these
 * registrations and fills the per-tier maps. register must then attach the four deferred registers
 * to the mod bus so the holders resolve. After that, capability registration exposes the block
 * entity's item, fluid and energy faces.
 */
package io.github.quavotor.fieldworks.harvester;

import io.github.quavotor.groundworks.Footprint;
import io.github.quavotor.groundworks.FootprintItem;
import io.github.quavotor.groundworks.FootprintShape;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The machine's blocks and their {@link Footprint}s, its block entity, menu and capability faces.
 * Each tier is one footprint in two blocks ({@code harvester_*} at the origin,
 * {@code harvester_*_part} everywhere else) and one {@link FootprintItem}. Tiers come from
 * {@link TierBlock}.
 */
public final class Harvesters {

    /**
     * Every tier's footprint is declared with this one shape, so tiers differ only in their blocks
     * and item.
     */
    static final FootprintShape SHAPE = FootprintShape.square(3, 3);

    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("fieldworks");

    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("fieldworks");

    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "fieldworks");

    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "fieldworks");

    /**
     * Each map receives one entry per TierBlock value in the static initializer, so lookups by any
     * non-null tier find a holder.
     */
    private static final Map<TierBlock, Footprint> FOOTPRINTS = new EnumMap<>(TierBlock.class);
    private static final Map<TierBlock, DeferredBlock<HarvesterBlock>> BLOCK_BY_TIER =
            new EnumMap<>(TierBlock.class);
    private static final Map<TierBlock, DeferredItem<FootprintItem>> ITEM_BY_TIER =
            new EnumMap<>(TierBlock.class);

    public static final DeferredBlock<DrillHeadBlock> DRILL_HEAD;

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HarvesterBlockEntity>>
            BLOCK_ENTITY;

    public static final DeferredHolder<MenuType<?>, MenuType<HarvesterMenu>> MENU;

    static {
        for (TierBlock tier : TierBlock.values()) {
            DeferredBlock<HarvesterBlock> origin = BLOCKS.registerBlock(tier.blockName(),
                    properties -> new HarvesterBlock(machine(properties), tier));
            // The part block has no loot table, and it gets its footprint through a supplier
            // because FOOTPRINTS has no entry for this tier until the end of this loop pass.
            DeferredBlock<HarvesterPartBlock> part = BLOCKS.registerBlock(tier.partBlockName(),
                    properties -> new HarvesterPartBlock(
                            machine(properties).noLootTable(), () -> footprint(tier)));
            // footprint(tier) sits inside the factory lambda, which runs at item registration,
            // after the loop has stored the footprint; calling it directly here would yield null.
            DeferredItem<FootprintItem> item = ITEMS.registerItem(tier.blockName(),
                    properties -> new FootprintItem(
                            footprint(tier), properties.useBlockDescriptionPrefix()));
            BLOCK_BY_TIER.put(tier, origin);
            ITEM_BY_TIER.put(tier, item);
            // The footprint is declared from the three holders, not from the constructed objects,
            // so nothing is built yet.
            FOOTPRINTS.put(tier, Footprint.declare(SHAPE, origin, part, item));
        }
        DRILL_HEAD = BLOCKS.registerBlock("drill_head", properties -> new DrillHeadBlock(
                machine(properties).noCollision().noLootTable()));
        // Only origin blocks are valid for the block entity; part blocks and the drill head are
        // left out. The holders are read inside the supplier, after the blocks are registered.
        BLOCK_ENTITY = BLOCK_ENTITIES.register("harvester", () -> new BlockEntityType<>(
                HarvesterBlockEntity::new,
                BLOCK_BY_TIER.values().stream().map(DeferredHolder::get).toArray(Block[]::new)));
        MENU = MENUS.register("harvester", () -> IMenuTypeExtension.create(HarvesterMenu::new));
    }

    private Harvesters() {
    }

    /**
     * Shared properties: hardness 3 and blast resistance 6, a metal sound, immovable by pistons,
     * and non-occluding so neighbouring faces still render.
     */
    private static BlockBehaviour.Properties machine(BlockBehaviour.Properties properties) {
        return properties.strength(3.0F, 6.0F).sound(SoundType.METAL)
                .pushReaction(PushReaction.BLOCK).noOcclusion();
    }

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        MENUS.register(modBus);
        // Harvest recipe registration is attached to the same mod bus here.
        HarvestRecipes.register(modBus);
        modBus.addListener(Harvesters::registerCapabilities);
        // This listener goes on the game event bus, unlike the others, which use the mod bus.
        NeoForge.EVENT_BUS.addListener(HarvesterTiers::addListener);
    }

    /** The tier's claim on the level. */
    public static Footprint footprint(TierBlock tier) {
        return FOOTPRINTS.get(tier);
    }

    public static DeferredBlock<HarvesterBlock> block(TierBlock tier) {
        return BLOCK_BY_TIER.get(tier);
    }

    public static DeferredItem<FootprintItem> item(TierBlock tier) {
        return ITEM_BY_TIER.get(tier);
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The side argument is ignored, so each face answers the same way from every direction,
        // including a null side.
        event.registerBlockEntity(Capabilities.Item.BLOCK, BLOCK_ENTITY.get(),
                (blockEntity, side) -> blockEntity.itemFace());
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, BLOCK_ENTITY.get(),
                (blockEntity, side) -> blockEntity.fluidFace());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, BLOCK_ENTITY.get(),
                (blockEntity, side) -> blockEntity.energyFace());
    }
}
