package io.github.quavotor.groundworks;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import org.jspecify.annotations.Nullable;

/**
 * The library's own entry point. Mods that declare footprints never call into it: it finds every
 * {@link FootprintPartBlock} itself once the registries are filled, so a footprint answers for its origin's block
 * entity on every cell, the way a single block would.
 */
@Mod("groundworks")
public final class Groundworks {

    public Groundworks(IEventBus modBus, ModContainer container) {
        modBus.addListener(Groundworks::registerCapabilities);
    }

    /** Item, fluid and energy queries at a part are asked again at its origin, from the same side. */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        Block[] parts = BuiltInRegistries.BLOCK.stream()
                .filter(block -> block instanceof FootprintPartBlock)
                .toArray(Block[]::new);
        forward(event, Capabilities.Item.BLOCK, parts);
        forward(event, Capabilities.Fluid.BLOCK, parts);
        forward(event, Capabilities.Energy.BLOCK, parts);
    }

    private static <T> void forward(RegisterCapabilitiesEvent event, BlockCapability<T, @Nullable Direction> capability,
            Block[] parts) {
        event.registerBlock(capability, (level, pos, state, entity, side) -> level.getCapability(
                capability, ((FootprintPartBlock) state.getBlock()).origin(pos, state), side), parts);
    }
}
