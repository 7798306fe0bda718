// Stand-in for Minecraft's ChunkGeneratorStructureState: a level's seed, noises and the structure sets it places.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * Only the seed, the noises and the filtered sets are held here; Minecraft's version also works
 * out concentric ring positions and per-structure placements for those sets, which this stub never
 * computes.
 */
public final class ChunkGeneratorStructureState {
    private final RandomState randomState;
    private final long levelSeed;
    private final List<Holder<StructureSet>> possibleStructureSets;

    private ChunkGeneratorStructureState(RandomState randomState, long levelSeed,
                                         List<Holder<StructureSet>> possibleStructureSets) {
        this.randomState = randomState;
        this.levelSeed = levelSeed;
        this.possibleStructureSets = possibleStructureSets;
    }

    /** Every registered set that has a structure for one of the source's biomes. */
    public static ChunkGeneratorStructureState createForNormal(RandomState randomState, long seed,
                                                               BiomeSource biomeSource,
                                                               HolderLookup<StructureSet> structureSets) {
        return createForFlat(randomState, seed, biomeSource, structureSets.listElements().<Holder<StructureSet>>map(set -> set));
    }

    /** The given sets that have a structure for one of the source's biomes. */
    public static ChunkGeneratorStructureState createForFlat(RandomState randomState, long seed,
                                                             BiomeSource biomeSource,
                                                             Stream<Holder<StructureSet>> structureSets) {
        return new ChunkGeneratorStructureState(randomState, seed, structureSets
                .filter(set -> set.value().structures().stream().anyMatch(entry -> biomeSource.possibleBiomes()
                        .stream().anyMatch(entry.structure().value().biomes()::contains)))
                .toList());
    }

    public List<Holder<StructureSet>> possibleStructureSets() {
        return possibleStructureSets;
    }

    public long getLevelSeed() {
        return levelSeed;
    }

    public RandomState randomState() {
        return randomState;
    }
}
