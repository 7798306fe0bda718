package io.github.quavotor.fieldworks.oil;

import io.github.quavotor.fieldworks.FieldworksTags;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.fluids.FluidInteractionRegistry;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Turns crude oil sources into tar where they meet lava, beside it or beneath it. */
final class TarInteraction {

    private TarInteraction() {
    }

    static void register(IEventBus modBus) {
        modBus.addListener(TarInteraction::addInteractions);
    }

    private static void addInteractions(FMLCommonSetupEvent event) {
        // enqueueWork moves the registry writes onto the main thread, because common setup runs in
        // parallel across mods.
        event.enqueueWork(() -> {
            // This hooks the lava side. The cast picks the constructor that takes a full
            // interaction instead of a fixed block state.
            FluidInteractionRegistry.addInteraction(NeoForgeMod.LAVA_TYPE.value(), new FluidInteractionRegistry.InteractionInformation(
                    TarInteraction::crudeArrived, (FluidInteractionRegistry.FluidInteraction) TarInteraction::tarCrudeAround));
            // Registered on every fluid type; lavaArrived only fires for crude sources.
            FluidInteractionRegistry.InteractionInformation lavaArrived = new FluidInteractionRegistry.InteractionInformation(
                    TarInteraction::lavaArrived, tar());
            for (FluidType type : NeoForgeRegistries.FLUID_TYPES) {
                FluidInteractionRegistry.addInteraction(type, lavaArrived);
            }
        });
    }

    /** Lava has crude beside it or beneath it. */
    private static boolean crudeArrived(Level level, BlockPos lava, BlockPos crude, FluidState lavaState) {
        // The registry checks crude as the neighbour. The block below is checked as well, so crude
        // lying beneath lava also counts.
        return isCrudeSource(level, crude) || isCrudeSource(level, lava.below());
    }

    /** Turns every crude source around the lava into tar. */
    private static void tarCrudeAround(Level level, BlockPos lava, BlockPos crude, FluidState lavaState) {
        for (Direction side : Direction.values()) {
            BlockPos at = lava.relative(side);
            if (isCrudeSource(level, at)) {
                // Listeners of the place event may swap the tar for another state, and that state
                // is the one set.
                level.setBlockAndUpdate(at, EventHooks.fireFluidPlaceBlockEvent(level, at, lava, tar()));
                // Lava fizz effect
                level.levelEvent(1501, at, 0);
            }
        }
    }

    /** A crude source with lava beside it or beneath it. */
    private static boolean lavaArrived(Level level, BlockPos crude, BlockPos lava, FluidState crudeState) {
        // This reads the crude state that was passed in, not the level, so flowing crude never
        // matches.
        return isCrudeSource(crudeState) && (isLava(level, lava) || isLava(level, crude.below()));
    }

    /** A crude source standing as a liquid block. */
    private static boolean isCrudeSource(Level level, BlockPos pos) {
        // Crude that is held as the fluid state of some other block is never turned to tar.
        return isCrudeSource(level.getFluidState(pos)) && level.getBlockState(pos).getBlock() instanceof LiquidBlock;
    }

    private static boolean isCrudeSource(FluidState fluid) {
        return fluid.isSource() && fluid.is(FieldworksTags.CRUDE_OIL);
    }

    /**
     * The state is resolved on each call, because the deferred block cannot be resolved before
     * registration.
     */
    private static BlockState tar() {
        return Tar.BLOCK.get().defaultBlockState();
    }

    private static boolean isLava(Level level, BlockPos pos) {
        return level.getFluidState(pos).is(FluidTags.LAVA);
    }
}
