package io.github.quavotor.fieldworks.worldgen;

import io.github.quavotor.fieldworks.FieldworksTags;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos.MutableBlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** The shared ground test used to find columns' surfaces and place ore on them. */
final class Ground {
    /**
     * Clients are told of each change, but neighbour shape updates are skipped.
     */
    private static final int PLACE = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    private Ground() {}

    /** The first terrain at or below the live surface. */
    static int of(LevelReader level, int x, int z) {
        // The WORLD_SURFACE height is one above the top non-air block, so subtracting 1 lands on
        // that block.
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        MutableBlockPos cursor = new MutableBlockPos(x, y, z);
        // If no terrain is found the search stops at and returns minY. It does not report a miss.
        while (y > level.getMinY() && !isTerrain(level.getBlockState(cursor.setY(y)))) {
            y--;
        }
        return y;
    }

    /** The column's live Nether floor. */
    static OptionalInt nether(LevelReader level, int x, int z) {
        MutableBlockPos cursor = new MutableBlockPos(x, 0, z);
        return NetherFloor.of(y -> level.getBlockState(cursor.setY(y)), level.getMinY(), netherTop(level));
    }

    private static int netherTop(LevelReader level) {
        // The top is capped by the logical height. For example, minY 0 with a logical height of
        // 128 gives 127.
        return Math.min(level.getMaxY(), level.getMinY() + level.dimensionType().logicalHeight() - 1);
    }

    /** The overworld ground the generator would build, from density functions alone. */
    static int overworldBase(ChunkGenerator generator, RandomState randomState, LevelHeightAccessor height, int x, int z) {
        // The OCEAN_FLOOR_WG height is one above the top solid block, so subtracting 1 gives that
        // block.
        return generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, height, randomState) - 1;
    }

    /** The Nether floor the generator would build, from the density functions alone. */
    static OptionalInt netherBase(ChunkGenerator generator, RandomState randomState, LevelHeightAccessor height, int x, int z) {
        NoiseColumn column = generator.getBaseColumn(x, z, height, randomState);
        return NetherFloor.of(column::getBlock, height.getMinY(),
                Math.min(height.getMaxY(), generator.getMinY() + generator.getGenDepth() - 1));
    }

    /** Terrain with neither terrain nor lava above it. */
    static boolean netherOpenAt(LevelReader level, int x, int y, int z) {
        MutableBlockPos cursor = new MutableBlockPos(x, y, z);
        if (!isTerrain(level.getBlockState(cursor))) {
            return false;
        }
        BlockState above = level.getBlockState(cursor.setY(y + 1));
        // A block with lava above it is not open, even when the lava is not terrain.
        return !isTerrain(above) && !above.getFluidState().is(FluidTags.LAVA);
    }

    /** The highest ore block in a live column, searched from below the roof clearance. */
    static OptionalInt netherOre(LevelReader level, int x, int z, BlockState ore) {
        MutableBlockPos cursor = new MutableBlockPos(x, 0, z);
        // Starts at the same roof offset as NetherFloor so roof ore is never mistaken for floor
        // ore. minY itself is never checked.
        for (int y = netherTop(level) - NetherFloor.ROOF_CLEARANCE; y > level.getMinY(); y--) {
            if (level.getBlockState(cursor.setY(y)).is(ore.getBlock())) {
                return OptionalInt.of(y);
            }
        }
        return OptionalInt.empty();
    }

    /** Place the ore and clear the cover above it. */
    static void place(WorldGenLevel level, MutableBlockPos cursor, int x, int y, int z, BlockState ore) {
        level.setBlock(cursor.set(x, y, z), ore, PLACE);
        // The ore goes in first, then the column is cleared above it.
        clearAbove(level, cursor, x, y, z);
    }

    /** Clear tagged blocks, and snow above the first block, up to the next terrain or the surface. */
    static void clearAbove(WorldGenLevel level, MutableBlockPos cursor, int x, int y, int z) {
        int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        for (int above = y + 1; above < top; above++) {
            BlockState state = level.getBlockState(cursor.set(x, above, z));
            if (isTerrain(state)) {
                return;
            }
            // Snow directly on the ore is kept. Snow higher up and tagged blocks are cleared.
            if (state.is(FieldworksTags.PATCH_CLEARS) || (above > y + 1 && state.is(Blocks.SNOW))) {
                // A waterlogged block is replaced by its water, and anything else by air.
                BlockState left = state.getFluidState().createLegacyBlock();
                // Skips the write when nothing would change, such as a bare fluid block.
                if (left != state) {
                    level.setBlock(cursor, left, PLACE);
                }
            }
        }
    }

    static boolean isTerrain(BlockState state) {
        // Tagged blocks never count as terrain, even when they are solid, so clearing passes
        // through them rather than stopping.
        return state.blocksMotion() && !state.is(FieldworksTags.PATCH_CLEARS);
    }
}
