package io.github.quavotor.fieldworks.worldgen;

import java.util.OptionalInt;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;

/** Finding a Patch column's Nether floor, live or re-derived from the density functions. */
final class NetherFloor {
    /** How far below the top the floor search starts. */
    static final int ROOF_CLEARANCE = 6;

    /** The furthest a trimmed column's live floor may sit from the disc's centre height. */
    static final int MAX_STEP = 8;

    private NetherFloor() {}

    /**
     * The topmost terrain with non-terrain above it, searched from below the roof clearance; empty if
     * that block above holds lava or no such terrain is found.
     */
    static OptionalInt of(Column column, int minY, int maxY) {
        // Starts ROOF_CLEARANCE below the top so the roof's underside is not taken for a floor.
        // minY itself is never tested.
        for (int y = maxY - ROOF_CLEARANCE; y > minY; y--) {
            BlockState below = column.at(y);
            if (Ground.isTerrain(below)) {
                BlockState above = column.at(y + 1);
                if (!Ground.isTerrain(above)) {
                    // The first opening decides the result. If lava is above it, the search ends
                    // empty rather than trying lower floors.
                    return above.getFluidState().is(FluidTags.LAVA) ? OptionalInt.empty() : OptionalInt.of(y);
                }
            }
        }
        return OptionalInt.empty();
    }

    @FunctionalInterface
    interface Column {
        BlockState at(int y);
    }
}
