/*
 * Registers a tar block and a tar item under the fieldworks namespace through deferred registers,
 * and lists the crude-oil-tagged fluids that are sources. Calling register once with the mod bus
 * attaches both registers and the lava interaction, which later reads BLOCK.
 */
package io.github.quavotor.fieldworks.oil;

import io.github.quavotor.fieldworks.FieldworksTags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Tar: the block crude oil becomes where it meets lava, and its item.
 */
public final class Tar {

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("fieldworks");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("fieldworks");

    /**
     * With the DESTROY push reaction, a piston breaks this block instead of moving it.
     */
    public static final DeferredBlock<Block> BLOCK = BLOCKS.registerSimpleBlock("tar",
            props -> props.mapColor(MapColor.COLOR_BLACK)
                    .strength(0.5F)
                    .sound(SoundType.MUD)
                    .pushReaction(PushReaction.DESTROY));

    /**
     * A plain item sharing the block's name, not a block item, so it does not place tar.
     */
    public static final DeferredItem<Item> ITEM = ITEMS.registerSimpleItem("tar");

    private Tar() {
    }

    /** The fluids tagged as crude oil, reduced to their sources. */
    public static List<Fluid> crudeSources() {
        List<Fluid> sources = new ArrayList<>();
        // An unbound tag yields nothing, giving an empty list; flowing variants in the tag fail
        // the source check and are left out.
        for (Holder<Fluid> fluid : BuiltInRegistries.FLUID.getTagOrEmpty(FieldworksTags.CRUDE_OIL)) {
            Fluid crude = fluid.value();
            if (crude.defaultFluidState().isSource()) {
                sources.add(crude);
            }
        }
        return sources;
    }

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        TarInteraction.register(modBus);
    }
}
