package io.github.quavotor.fieldworks.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.worldgen.Generators;

/**
 * FlatLevelSourceMixin as the host's Mixin launch applies it. The test names FlatLevelSource nowhere, so that
 * class cannot be loaded before the host's start transforms it.
 */
class FlatWorldTest {

    @Test
    void aFlatWorldWithOverridesAlsoPlacesTheSetsTaggedForFlatWorlds() {
        assertEquals(Set.of("fieldworks:patch_gold", "fieldworks:patch_iron", "fieldworks:patch_copper",
                        "fieldworks:patch_coal", "fieldworks:patch_stone", "fieldworks:patch_sulfur",
                        "fieldworks:patch_uranium", "fieldworks:oil_field"),
                Set.copyOf(ids(state(flatOverworld("fieldworks:patch_gold")))));
    }

    @Test
    void aFlatWorldWithoutOverridesKeepsTheDefaultState() {
        ServerLevel level = flatOverworld("");
        ServerChunkCache chunks = level.getChunkSource();
        assertEquals(ids(ChunkGeneratorStructureState.createForNormal(chunks.randomState(), level.getSeed(),
                        chunks.getGenerator().getBiomeSource(), level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET))),
                ids(state(level)));
    }

    /** The overworld of a fresh server that the host makes flat, with these structure overrides (none if empty). */
    private static ServerLevel flatOverworld(String overrides) {
        System.setProperty(Generators.FLAT, overrides);
        try {
            return Host.start().server().overworld();
        } finally {
            System.clearProperty(Generators.FLAT);
        }
    }

    /** The state the level's generator makes, as generation would. */
    private static ChunkGeneratorStructureState state(ServerLevel level) {
        ServerChunkCache chunks = level.getChunkSource();
        return chunks.getGenerator().createState(level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET),
                chunks.randomState(), level.getSeed());
    }

    private static List<String> ids(ChunkGeneratorStructureState state) {
        return state.possibleStructureSets().stream()
                .map(set -> set.unwrapKey().orElseThrow().identifier().toString()).toList();
    }
}
