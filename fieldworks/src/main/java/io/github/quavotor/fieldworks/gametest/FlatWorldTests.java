/*
 * Checks that narrowing a superflat world's structure list to villages still leaves the mod's six
 * ore patch sets and its oil field set among the sets the generator may place. The test builds the
 * default flat settings from the level's registries and replaces only the structure list. It then
 * computes the generator's structure state with the running level's random state and seed, without
 * generating any chunks. The test passes if all seven mod sets and the villages set are in that
 * result.
 */
package io.github.quavotor.fieldworks.gametest;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.BuiltinStructureSets;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * A superflat world whose settings list only villages still places the mod's patch and oil field
 * structure sets, alongside the villages.
 */
final class FlatWorldTests {

    private FlatWorldTests() {
    }

    /**
     * The body finishes in the same tick, so the 20-tick limit is not reached on success.
     */
    static void register(FieldworksGameTests.Registrar tests) {
        tests.test("a_superflat_world_listing_only_villages_places_the_patches_and_oil_fields", 20, FlatWorldTests::flatWorldPlacesPatches);
    }

    private static void flatWorldPlacesPatches(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        HolderLookup<StructureSet> structureSets = level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET);
        // The default flat settings, with the structure list narrowed to villages alone.
        FlatLevelGeneratorSettings settings = FlatLevelGeneratorSettings.getDefault(level.registryAccess()
                .lookupOrThrow(Registries.BIOME), structureSets,
                level.registryAccess().lookupOrThrow(Registries.PLACED_FEATURE));
        // Layers and biome are carried over unchanged, so only the structure override differs from
        // the default settings.
        FlatLevelGeneratorSettings villagesOnly = settings.withBiomeAndLayers(settings.getLayersInfo(),
                Optional.of(HolderSet.direct(structureSets.getOrThrow(BuiltinStructureSets.VILLAGES))),
                settings.getBiome());
        // possibleStructureSets lists the sets this generator state could place, which is the list
        // under test.
        List<Holder<StructureSet>> placed = new FlatLevelSource(villagesOnly)
                .createState(structureSets, level.getChunkSource().randomState(), level.getSeed())
                .possibleStructureSets();
        // Each of these seven ids must be present; the loop stops at the first missing one.
        for (String pid : List.of("patch_iron", "patch_copper", "patch_coal", "patch_stone", "patch_sulfur", "patch_uranium", "oil_field")) {
            ResourceKey<StructureSet> key = ResourceKey.create(Registries.STRUCTURE_SET, Identifier.fromNamespaceAndPath("fieldworks", pid));
            helper.assertTrue(placed.stream().anyMatch(set -> set.is(key)), "a superflat world does not place " + key);
        }
        // Confirms that the mod's sets are added alongside the preset's own list rather than
        // replacing it.
        helper.assertTrue(placed.stream().anyMatch(set -> set.is(BuiltinStructureSets.VILLAGES)),
                "a superflat world lost the villages its preset lists");
        helper.succeed();
    }
}
