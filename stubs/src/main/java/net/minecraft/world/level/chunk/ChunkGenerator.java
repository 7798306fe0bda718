// Stand-in for Minecraft's ChunkGenerator: builds terrain column by column and places structure starts and pieces.
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Every height and column query and the chunk fill read the same {@link #fillColumn}, so what a structure derives
 * before the terrain exists agrees exactly with what is built.
 */
public abstract class ChunkGenerator {
    protected final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    /** The lowest y the generator builds. */
    public abstract int getMinY();

    /** How many blocks high the generator builds, from {@link #getMinY}. */
    public abstract int getGenDepth();

    /** Stand-in: the column's blocks from getMinY() up; the array comes filled with air. */
    protected abstract void fillColumn(RandomState randomState, int x, int z, BlockState[] column);

    private BlockState[] column(RandomState randomState, int x, int z) {
        BlockState[] column = new BlockState[getGenDepth()];
        Arrays.fill(column, Blocks.AIR.defaultBlockState());
        fillColumn(randomState, x, z, column);
        return column;
    }

    /** One above the topmost block the height kind counts, or the level's minY. */
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState randomState) {
        BlockState[] column = column(randomState, x, z);
        for (int i = column.length - 1; i >= 0; i--) {
            if (type.isOpaque().test(column[i])) {
                return getMinY() + i + 1;
            }
        }
        return height.getMinY();
    }

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor height,
                                      RandomState randomState) {
        return getBaseHeight(x, z, type, height, randomState) - 1;
    }

    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState randomState) {
        return new NoiseColumn(getMinY(), column(randomState, x, z));
    }

    /** Stand-in signature (the real one is asynchronous): builds the chunk's terrain. */
    public void fillFromNoise(RandomState randomState, ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = pos.getMinBlockX(); x <= pos.getMaxBlockX(); x++) {
            for (int z = pos.getMinBlockZ(); z <= pos.getMaxBlockZ(); z++) {
                BlockState[] column = column(randomState, x, z);
                for (int i = 0; i < column.length; i++) {
                    if (!column[i].isAir()) {
                        chunk.setBlockState(cursor.set(x, getMinY() + i, z), column[i], 0);
                    }
                }
            }
        }
    }

    /** The structure state over every registered structure set; FlatLevelSource declares its own. */
    public ChunkGeneratorStructureState createState(HolderLookup<StructureSet> structureSets, RandomState randomState,
                                                    long seed) {
        return ChunkGeneratorStructureState.createForNormal(randomState, seed, biomeSource, structureSets);
    }

    /** Stand-in signature: makes the starts of every set placed in this chunk (the first structure that starts). */
    public void createStructures(RegistryAccess registryAccess, ChunkGeneratorStructureState state,
                                 StructureManager structureManager, ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        for (Holder<StructureSet> set : state.possibleStructureSets()) {
            if (!set.value().placement().isStructureChunk(state, pos.x(), pos.z())) {
                continue;
            }
            for (StructureSet.StructureSelectionEntry entry : set.value().structures()) {
                Structure structure = entry.structure().value();
                StructureStart start = structure.generate(registryAccess, this, biomeSource, state.randomState(),
                        state.getLevelSeed(), pos, chunk, structure.biomes()::contains);
                if (start.isValid()) {
                    chunk.setStartForStructure(structure, start);
                    break;
                }
            }
        }
    }

    /** Stand-in signature: places the pieces of every start that reaches this chunk. */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        ChunkPos pos = chunk.getPos();
        BoundingBox chunkBox = new BoundingBox(pos.getMinBlockX(), level.getMinY(), pos.getMinBlockZ(),
                pos.getMaxBlockX(), level.getMaxY(), pos.getMaxBlockZ());
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureSeed(level.getSeed(), pos.x(), pos.z());
        for (StructureStart start : structureManager.startsForStructure(pos, structure -> true)) {
            start.placeInChunk(level, structureManager, this, random, chunkBox, pos);
        }
    }
}
