/*
 * Decides, per chunk, whether a Patch of one resource starts at the chunk's middle column, and
 * draws its shape. The checks run in order: config, the resource's law at that distance, clearance
 * against other starts, then a centre height. Shape noise is seeded from the world seed and the
 * resource key. The shape keeps only land columns and must be non-empty with workable ground
 * before a single PatchDiscPiece is added. Nether floors are cached in one map shared by the land
 * test and the ground-height lookup, so each column's floor is derived at most once per start.
 */
package io.github.quavotor.fieldworks.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.quavotor.fieldworks.config.FieldworksConfig;
import io.github.quavotor.fieldworks.ore.GroundSpan;
import io.github.quavotor.fieldworks.ore.OreResource;
import io.github.quavotor.fieldworks.ore.PatchDimension;
import io.github.quavotor.fieldworks.ore.PatchDisc;
import io.github.quavotor.fieldworks.ore.PatchLaw;
import io.github.quavotor.fieldworks.ore.PatchShape;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.synth.ImprovedNoise;

/** The structure that decides where a Patch disc starts and what shape it takes. */
public final class PatchDiscStructure extends Structure {
    /**
     * Unknown keys become a DataResult error rather than a thrown exception.
     */
    private static final Codec<OreResource> RESOURCE = Codec.STRING.comapFlatMap(key -> {
        try {
            return DataResult.success(OreResource.of(key));
        } catch (IllegalArgumentException unknown) {
            return DataResult.error(unknown::getMessage);
        }
    }, OreResource::key);

    /**
     * Standard structure settings plus a "resource" field holding the resource key.
     */
    public static final MapCodec<PatchDiscStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(settingsCodec(instance), RESOURCE.fieldOf("resource").forGetter(structure -> structure.resource))
            .apply(instance, PatchDiscStructure::new));

    private final OreResource resource;

    public PatchDiscStructure(Structure.StructureSettings settings, OreResource resource) {
        super(settings);
        this.resource = resource;
    }

    public OreResource resource() {
        return resource;
    }

    @Override
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
        if (!FieldworksConfig.generates(resource)) {
            return Optional.empty();
        }
        ChunkPos chunk = context.chunkPos();
        int x = chunk.getMiddleBlockX();
        int z = chunk.getMiddleBlockZ();
        PatchLaw law = PatchLaw.of(resource);
        // The law judges the middle column's distance from the origin.
        if (!law.generatesAt(law.distance(x, z))) {
            return Optional.empty();
        }
        // The size factor is drawn before the clearance check because that check needs the reach
        // it implies.
        double sizeFactor = law.sizeFactor(context.random().nextDouble());
        if (!StartClearance.stays(context, resource.key(), x, z, PatchShape.reachOf(law, sizeFactor, x, z))) {
            return Optional.empty();
        }
        boolean nether = resource.dimension() == PatchDimension.NETHER;
        int y;
        if (nether) {
            // The Nether centre height is the density-derived floor; no floor, or lava on it,
            // means no start.
            OptionalInt floor = netherFloor(context, x, z);
            if (floor.isEmpty()) {
                return Optional.empty();
            }
            y = floor.getAsInt();
        } else {
            // The overworld centre height is the generator's first occupied height on the
            // WORLD_SURFACE_WG heightmap.
            y = context.chunkGenerator().getFirstOccupiedHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
        }
        // Seeding from the world seed and a per-key identifier gives the same noise for the same
        // seed and resource, and a separate stream per resource key.
        ImprovedNoise noise = new ImprovedNoise(new XoroshiroRandomSource(context.seed()).forkPositional()
                .fromHashOf(Identifier.fromNamespaceAndPath("fieldworks", "patch/" + resource.key())));
        // Keyed by packed block x and z.
        Map<Long, OptionalInt> floors = new HashMap<>(); // Nether floors, cached per column
        PatchShape shape = PatchShape.of(PatchLaw.of(resource), sizeFactor, x, z, (scaledX, scaledZ) -> noise.noise(scaledX, 0, scaledZ),
                nether ? netherLand(context, y, floors) : land(context, y));
        // A disc starts only with some land and workable ground.
        if (shape.isEmpty() || !GroundSpan.workable(shape, nether ? netherGround(context, floors) : ground(context))) {
            return Optional.empty();
        }
        PatchDisc disc = new PatchDisc(resource, sizeFactor, shape.blockCount(), x, z);
        // The stub sits at the centre height, which the piece keeps as centreY.
        return Optional.of(new Structure.GenerationStub(new BlockPos(x, y, z),
                builder -> builder.addPiece(new PatchDiscPiece(disc, shape, y, context.heightAccessor()))));
    }

    /** Land is a column in a valid biome, cached per quart cell at the given height. */
    static PatchShape.Land land(Structure.GenerationContext context, int y) {
        // Biome results are cached per 4-by-4 quart cell, e.g. block x 8 to 11 all map to quart 2,
        // and all are tested at the quart of the centre height.
        Map<Long, Boolean> quarts = new HashMap<>();
        int quartY = QuartPos.fromBlock(y);
        return (x, z) -> quarts.computeIfAbsent(ChunkPos.pack(QuartPos.fromBlock(x), QuartPos.fromBlock(z)),
                key -> context.validBiome().test(context.biomeSource().getNoiseBiome(
                        QuartPos.fromBlock(x), quartY, QuartPos.fromBlock(z),
                        context.randomState().sampler()))).booleanValue();
    }

    /** Overworld ground heights from the generator's density functions. */
    static GroundSpan.Height ground(Structure.GenerationContext context) {
        // One below the generator's OCEAN_FLOOR_WG base height.
        return (x, z) -> Ground.overworldBase(context.chunkGenerator(), context.randomState(), context.heightAccessor(), x, z);
    }

    /** Nether ground heights from each column's cached floor. */
    private static GroundSpan.Height netherGround(Structure.GenerationContext context, Map<Long, OptionalInt> floors) {
        // orElseThrow fails for a column whose floor is empty.
        return (x, z) -> floor(context, floors, x, z).orElseThrow();
    }

    private static OptionalInt floor(Structure.GenerationContext context, Map<Long, OptionalInt> floors, int x, int z) {
        // Computes the floor on the first request for a column and reuses it afterwards, empty
        // results included.
        return floors.computeIfAbsent(ChunkPos.pack(x, z), key -> netherFloor(context, x, z));
    }

    private static OptionalInt netherFloor(Structure.GenerationContext context, int x, int z) {
        return Ground.netherBase(context.chunkGenerator(), context.randomState(), context.heightAccessor(), x, z);
    }

    /** Nether land is a column in a valid biome that has a floor. */
    private static PatchShape.Land netherLand(Structure.GenerationContext context, int y, Map<Long, OptionalInt> floors) {
        PatchShape.Land biome = land(context, y);
        // The biome test runs first, so floors are derived and cached only for columns in a valid
        // biome.
        return (x, z) -> biome.at(x, z) && floor(context, floors, x, z).isPresent();
    }

    @Override
    public StructureType<?> type() {
        return FieldworksWorldgen.PATCH_DISC.get();
    }
}
