/*
 * Decides at generation time whether a candidate structure start keeps its required clearance from
 * other Fieldworks starts. The constructor registers a kind for the oil set and for each ore
 * resource whose structure set uses random spread placement, then gives Clearance a callback that
 * recomputes nearby starts from the world seed instead of reading generated structures. Each call
 * to stays builds a fresh instance, so the registry lookups run again for every query.
 */
package io.github.quavotor.fieldworks.worldgen;

import io.github.quavotor.fieldworks.config.FieldworksConfig;
import io.github.quavotor.fieldworks.oil.OilCorpus;
import io.github.quavotor.fieldworks.ore.Clearance;
import io.github.quavotor.fieldworks.ore.OreCorpus;
import io.github.quavotor.fieldworks.ore.OreResource;
import io.github.quavotor.fieldworks.ore.PatchDimension;
import io.github.quavotor.fieldworks.ore.PatchLaw;
import io.github.quavotor.fieldworks.ore.PatchShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

/**
 * The generation-time clearance check: the {@link Clearance} query over a candidate start, with its peers' starts
 * recomputed from their structure sets' random spread placements and the world seed.
 */
final class StartClearance {
    /**
     * Serves as both the oil kind name and its structure set path; ore kinds use "patch_" followed
     * by the resource key.
     */
    static final String OIL = "oil_field";

    private final Structure.GenerationContext context;
    /**
     * Filled together with kinds and the found list in add, so every kind handed to Clearance has
     * a placement here.
     */
    private final Map<Clearance.Kind, RandomSpreadStructurePlacement> placements = new HashMap<>();
    private final Map<String, Clearance.Kind> kinds = new HashMap<>();
    private final Clearance clearance;

    private StartClearance(Structure.GenerationContext context) {
        this.context = context;
        List<Clearance.Kind> found = new ArrayList<>();
        // Oil takes order 0; ore kinds follow from 1 in the iteration order of the resource map's
        // keys.
        add(found, OIL, PatchDimension.OVERWORLD, 0);
        int order = 1;
        for (String key : OreCorpus.get().resources().keySet()) {
            add(found, key, OreResource.of(key).dimension(), order++);
        }
        clearance = new Clearance(found, OreCorpus.get().clearance(), Clearance.MAX_REACH, this::near);
    }

    /**
     * Whether a start of {@code kind} anchored at {@code (startX, startZ)}, rising {@code reach} blocks, stays clear of
     * the structure sets placed nearby.
     */
    static boolean stays(
            Structure.GenerationContext context, String kind, int startX, int startZ, int reach) {
        StartClearance rule = new StartClearance(context);
        Clearance.Kind self = rule.kinds.get(kind);
        // A kind whose set is missing or not random spread placement is never constrained and
        // passes; the candidate itself is always marked as active.
        return self == null || rule.clearance.stays(new Clearance.Start(self, startX, startZ, reach, true));
    }

    private void add(List<Clearance.Kind> found, String name, PatchDimension dimension, int order) {
        String set = name.equals(OIL) ? OIL : "patch_" + name;
        context.registryAccess()
                .lookupOrThrow(Registries.STRUCTURE_SET)
                .get(ResourceKey.create(Registries.STRUCTURE_SET, Identifier.fromNamespaceAndPath("fieldworks", set)))
                .map(holder -> holder.value().placement())
                .filter(RandomSpreadStructurePlacement.class::isInstance)
                .map(RandomSpreadStructurePlacement.class::cast)
                .ifPresent(placement -> {
                    // The kind's spacing is the placement spacing in chunks, which near uses to
                    // size its cell grid.
                    Clearance.Kind kind = new Clearance.Kind(name, dimension, placement.spacing(), order);
                    found.add(kind);
                    kinds.put(name, kind);
                    placements.put(kind, placement);
                });
    }

    /** The starts of {@code kind} from every placement cell overlapping the range around the given position. */
    private List<Clearance.Start> near(Clearance.Kind kind, int startX, int startZ, int reach) {
        RandomSpreadStructurePlacement placement = placements.get(kind);
        int spacing = placement.spacing();
        List<Clearance.Start> starts = new ArrayList<>();
        // Block coordinates become chunks via >> 4 and then cells via floorDiv, which rounds
        // negatives down: startX -10 with reach 0 gives chunk -1 and cell -1 at spacing 32, not 0.
        // With startX 100, reach 40 and spacing 32, chunks 3 to 8 all fall in cell 0.
        for (int rx = Math.floorDiv((startX - reach) >> 4, spacing);
                rx <= Math.floorDiv((startX + reach) >> 4, spacing);
                rx++) {
            for (int rz = Math.floorDiv((startZ - reach) >> 4, spacing);
                    rz <= Math.floorDiv((startZ + reach) >> 4, spacing);
                    rz++) {
                // rx * spacing is the cell's corner chunk; every cell contributes one start, and
                // whether it really generates is carried by the start's active flag.
                ChunkPos chunk = placement.getPotentialStructureChunk(context.seed(), rx * spacing, rz * spacing);
                starts.add(start(kind, chunk));
            }
        }
        return starts;
    }

    /** The start a potential structure chunk yields, anchored at its middle block. */
    private Clearance.Start start(Clearance.Kind kind, ChunkPos chunk) {
        int startX = chunk.getMiddleBlockX();
        int startZ = chunk.getMiddleBlockZ();
        if (kind.name().equals(OIL)) {
            PatchLaw law = OilCorpus.get().law();
            // Oil reach uses a fixed size factor of 1.0 with no random draw.
            int reach = PatchShape.reachOf(law, 1.0, startX, startZ);
            // The start only counts when oil fields are enabled in config and the reach is
            // positive.
            return new Clearance.Start(kind, startX, startZ, reach, FieldworksConfig.generatesOilFields() && reach > 0);
        } else {
            OreResource resource = OreResource.of(kind.name());
            PatchLaw law = PatchLaw.of(resource);
            // The random is reseeded from the world seed and chunk coordinates, so a given chunk
            // always yields the same size factor and reach.
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            random.setLargeFeatureSeed(context.seed(), chunk.x(), chunk.z());
            int reach = PatchShape.reachOf(law, law.sizeFactor(random.nextDouble()), startX, startZ);
            // An ore start counts only if its resource is enabled, its law allows generation at
            // this distance, and its reach is positive.
            return new Clearance.Start(
                    kind,
                    startX,
                    startZ,
                    reach,
                    FieldworksConfig.generates(resource) && law.generatesAt(law.distance(startX, startZ)) && reach > 0);
        }
    }
}
