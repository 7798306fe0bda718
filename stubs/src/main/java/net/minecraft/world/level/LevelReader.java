// Stand-in for Minecraft's LevelReader: reads chunks, heights and the dimension of a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.attribute.EnvironmentAttributeReader;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter {
    ChunkAccess getChunk(int chunkX, int chunkZ);

    default ChunkAccess getChunk(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** The first y above the column's top block of the kind the heightmap counts. */
    default int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x, z);
    }

    DimensionType dimensionType();

    EnvironmentAttributeReader environmentAttributes();

    @Override
    default int getMinY() {
        return dimensionType().minY();
    }

    @Override
    default int getHeight() {
        return dimensionType().height();
    }
}
