// Stand-in for Minecraft's Structure: data-driven (JSON under worldgen/structure), dispatched on "type"; finds a start.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    public static final Codec<Structure> DIRECT_CODEC =
            BuiltInRegistries.STRUCTURE_TYPE.byNameCodec().dispatch(Structure::type, StructureType::codec);

    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    /** The shared fields every structure's JSON has. */
    protected static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(
            RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(structure -> structure.settings);
    }

    /**
     * Only the biomes are exposed; Minecraft's Structure also reports its step, terrain adaptation
     * and spawn overrides, which this stub drops.
     */
    public HolderSet<Biome> biomes() {
        return settings.biomes();
    }

    /** The start this structure makes in the chunk, or {@link StructureStart#INVALID_START}. */
    public StructureStart generate(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource,
                                   RandomState randomState, long seed, ChunkPos chunkPos, LevelHeightAccessor height,
                                   Predicate<Holder<Biome>> validBiome) {
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureSeed(seed, chunkPos.x(), chunkPos.z());
        GenerationContext context = new GenerationContext(registryAccess, generator, biomeSource, randomState, random,
                seed, chunkPos, height, validBiome);
        Optional<GenerationStub> stub = findGenerationPoint(context)
                .filter(found -> validBiome.test(biomeSource.getNoiseBiome(QuartPos.fromBlock(found.position().getX()),
                        QuartPos.fromBlock(found.position().getY()), QuartPos.fromBlock(found.position().getZ()),
                        randomState.sampler())));
        if (stub.isPresent()) {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            stub.get().generator().accept(builder);
            if (!builder.isEmpty()) {
                // Minecraft's start also records the chunk position and a reference count; this
                // stub's start keeps only the structure and pieces.
                return new StructureStart(this, builder.build());
            }
        }
        return StructureStart.INVALID_START;
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    /** "biomes" (a biome tag or list); other fields ("step", "terrain_adaptation") are ignored. */
    public record StructureSettings(HolderSet<Biome> biomes) {
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                RegistryCodecs.homogeneousList(Registries.BIOME).fieldOf("biomes").forGetter(StructureSettings::biomes))
                .apply(instance, StructureSettings::new));
    }

    /** What a structure may read while finding its start; the random is seeded from the seed and the chunk. */
    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator,
                                    BiomeSource biomeSource, RandomState randomState, WorldgenRandom random, long seed,
                                    ChunkPos chunkPos, LevelHeightAccessor heightAccessor,
                                    Predicate<Holder<Biome>> validBiome) {
    }

    /** Where a start stands and how it adds its pieces. */
    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
