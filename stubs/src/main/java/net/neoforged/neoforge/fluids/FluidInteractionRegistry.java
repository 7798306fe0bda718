// Stand-in for NeoForge's FluidInteractionRegistry: what a placed fluid does when it meets another fluid or block.
package net.neoforged.neoforge.fluids;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.event.EventHooks;

public final class FluidInteractionRegistry {
    private static final Map<FluidType, List<InteractionInformation>> INTERACTIONS = new HashMap<>();
    /** The sides a fluid is checked against, below first. */
    private static final Direction[] SIDES = {Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};

    public static synchronized void addInteraction(FluidType source, InteractionInformation interaction) {
        INTERACTIONS.computeIfAbsent(source, type -> new ArrayList<>()).add(interaction);
    }

    /** Runs the first interaction of the fluid at pos that matches a side; returns whether one ran. */
    public static boolean canInteract(Level level, BlockPos pos) {
        FluidState state = level.getFluidState(pos);
        List<InteractionInformation> interactions = INTERACTIONS.getOrDefault(state.getType().getFluidType(), List.of());
        for (Direction side : SIDES) {
            BlockPos relative = pos.relative(side);
            for (InteractionInformation interaction : interactions) {
                if (interaction.predicate().test(level, pos, relative, state)) {
                    interaction.interaction().interact(level, pos, relative, state);
                    return true;
                }
            }
        }
        return false;
    }

    public record InteractionInformation(HasFluidInteraction predicate, FluidInteraction interaction) {
        /** Sets the fluid's position to the state, as the fluid place event allows. */
        public InteractionInformation(HasFluidInteraction predicate, BlockState state) {
            this(predicate, (level, currentPos, relativePos, currentState) ->
                    level.setBlockAndUpdate(currentPos, EventHooks.fireFluidPlaceBlockEvent(level, currentPos, currentPos, state)));
        }
    }

    @FunctionalInterface
    public interface HasFluidInteraction {
        boolean test(Level level, BlockPos currentPos, BlockPos relativePos, FluidState currentState);
    }

    @FunctionalInterface
    public interface FluidInteraction {
        void interact(Level level, BlockPos currentPos, BlockPos relativePos, FluidState currentState);
    }
}
