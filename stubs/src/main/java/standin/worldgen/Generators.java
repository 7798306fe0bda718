// Stand-in host part: the chunk generator of each of the host's dimensions.
package standin.worldgen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public final class Generators {
    /**
     * Set, the overworld is flat; its value is the flat world's structure overrides as comma-separated structure set
     * ids, or empty for none (every structure set).
     */
    public static final String FLAT = "standin.flat";

    /** The nether's own terrain over nether wastes; the overworld's over plains and ocean, or flat. */
    public static ChunkGenerator generator(ResourceKey<Level> dimension, RegistryAccess access) {
        Registry<Biome> biomes = access.lookupOrThrow(Registries.BIOME);
        if (dimension == Level.NETHER) {
            return new NoiseBasedChunkGenerator(new FixedBiomeSource(biomes.getOrThrow(Biomes.NETHER_WASTES)),
                    Terrain.NETHER);
        }
        String flat = System.getProperty(FLAT);
        if (flat != null) {
            return new FlatLevelSource(flat(access, biomes, flat));
        }
        return new NoiseBasedChunkGenerator(
                new SurfaceBiomeSource(biomes.getOrThrow(Biomes.PLAINS), biomes.getOrThrow(Biomes.OCEAN)),
                Terrain.OVERWORLD);
    }

    /** Bedrock, 2 dirt and grass at y -64..-61 over plains. */
    private static FlatLevelGeneratorSettings flat(RegistryAccess access, Registry<Biome> biomes, String overrides) {
        List<BlockState> layers = new ArrayList<>(List.of(Blocks.BEDROCK.defaultBlockState()));
        layers.addAll(Collections.nCopies(2, Blocks.DIRT.defaultBlockState()));
        layers.add(Blocks.GRASS_BLOCK.defaultBlockState());
        Registry<StructureSet> sets = access.lookupOrThrow(Registries.STRUCTURE_SET);
        Optional<HolderSet<StructureSet>> listed = overrides.isBlank() ? Optional.empty()
                : Optional.of(HolderSet.direct(List.of(overrides.split(",")).stream()
                        .map(id -> sets.get(Identifier.parse(id.trim())).orElseThrow()).toList()));
        return new FlatLevelGeneratorSettings(listed, biomes.getOrThrow(Biomes.PLAINS), layers);
    }
}
