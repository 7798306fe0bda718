/*
 * Holds the deferred registers for blocks, items, block entity types and attachment types, and the
 * entries placed in them. A static block registers one ore block and matching block item for each
 * OreResource constant and keeps both in enum maps, which ore and oreItem read. The oil well
 * block, its block entity type, three plain items and the ore delta attachment follow as static
 * fields. Nothing is registered with the game until register hands each deferred register to the
 * mod bus.
 */
package io.github.quavotor.fieldworks;

import io.github.quavotor.fieldworks.oil.OilWellBlock;
import io.github.quavotor.fieldworks.oil.OilWellBlockEntity;
import io.github.quavotor.fieldworks.ore.OreBlock;
import io.github.quavotor.fieldworks.ore.OreCodecs;
import io.github.quavotor.fieldworks.ore.OreDelta;
import io.github.quavotor.fieldworks.ore.OreResource;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Ore blocks and their block items, the oil well, the mining raw
 * materials and the ore delta attachment.
 */
public final class FieldworksRegistries {
    /**
     * Declared above the static block and the fields that use it, because static initialisers run
     * in textual order and a later declaration would still be null when those registrations run.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(Fieldworks.MOD_ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Fieldworks.MOD_ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Fieldworks.MOD_ID);
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, Fieldworks.MOD_ID);

    /**
     * Every OreResource constant receives an entry in the static block, so ore and oreItem return
     * a holder for each constant.
     */
    private static final Map<OreResource, DeferredBlock<OreBlock>> ORES = new EnumMap<>(OreResource.class);
    private static final Map<OreResource, DeferredItem<BlockItem>> ORE_ITEMS = new EnumMap<>(OreResource.class);

    static {
        for (OreResource resource : OreResource.values()) {
            DeferredBlock<OreBlock> block = BLOCKS.registerBlock(
                    resource.blockName(), props -> new OreBlock(resource, props));
            ORES.put(resource, block);
            // registerSimpleBlockItem names the item after its block, so each ore's item uses the
            // same resource.blockName() path.
            ORE_ITEMS.put(resource, ITEMS.registerSimpleBlockItem(block));
        }
    }

    public static DeferredBlock<OreBlock> ore(OreResource resource) {
        return ORES.get(resource);
    }

    public static DeferredItem<BlockItem> oreItem(OreResource resource) {
        return ORE_ITEMS.get(resource);
    }

    public static final DeferredBlock<OilWellBlock> OIL_WELL = BLOCKS.registerBlock("oil_well", OilWellBlock::new);
    /**
     * The supplier calls OIL_WELL.get() lazily, when the block entity type is created during
     * registration, by which point blocks are already registered; reading the block eagerly here
     * would fail.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OilWellBlockEntity>> OIL_WELL_ENTITY =
            BLOCK_ENTITIES.register("oil_well", () -> new BlockEntityType<>(
                    OilWellBlockEntity::new, Set.of(OIL_WELL.get())));

    public static final DeferredItem<Item> RAW_URANIUM = ITEMS.registerSimpleItem("raw_uranium");
    public static final DeferredItem<Item> SULFUR = ITEMS.registerSimpleItem("sulfur");
    public static final DeferredItem<Item> URANIUM_INGOT = ITEMS.registerSimpleItem("uranium_ingot");

    /** Ore delta attachment; saved with its holder. */
    public static final Supplier<AttachmentType<OreDelta>> ORE_DELTA =
            ATTACHMENTS.register("ore_delta", () -> AttachmentType.builder(OreDelta::new)
                    .serialize(OreCodecs.DELTA.fieldOf("delta"))
                    .build());

    private FieldworksRegistries() {
    }

    /**
     * Called once from the Fieldworks constructor. It attaches the four registers to the mod bus,
     * and only after that do the entries declared above become real.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        ATTACHMENTS.register(modBus);
    }
}
