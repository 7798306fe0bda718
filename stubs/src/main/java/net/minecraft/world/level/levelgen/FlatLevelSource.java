// Stand-in for Minecraft's FlatLevelSource: a flat world of fixed layers over one biome.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class FlatLevelSource extends ChunkGenerator {
    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) {
        super(new FixedBiomeSource(settings.getBiome()));
        this.settings = settings;
    }

    public FlatLevelGeneratorSettings settings() {
        return settings;
    }

    /** The settings' structure overrides if given, else every registered set (mixins hook this method). */
    @Override
    public ChunkGeneratorStructureState createState(HolderLookup<StructureSet> structureSets, RandomState randomState,
                                                    long seed) {
        // Minecraft uses createForFlat even without overrides.
        return settings.structureOverrides()
                .map(sets -> ChunkGeneratorStructureState.createForFlat(randomState, seed, biomeSource, sets.stream()))
                .orElseGet(() -> super.createState(structureSets, randomState, seed));
    }

    /** The layers start at the overworld's minY. */
    @Override
    public int getMinY() {
        // Minecraft starts the layers at the level's own minY.
        return -64;
    }

    @Override
    public int getGenDepth() {
        return 384;
    }

    @Override
    protected void fillColumn(RandomState randomState, int x, int z, BlockState[] column) {
        // Minecraft stops at the chunk height; extra layers overflow here.
        for (int i = 0; i < settings.getLayers().size(); i++) {
            column[i] = settings.getLayers().get(i);
        }
    }
}
