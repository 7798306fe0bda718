/*
 * Registers six game tests that check tag membership; each ends on the first mismatch with
 * helper.fail and returns at once, so helper.succeed runs only when every check passed. Checks on
 * the mod's own fluids, blocks and items test a default fluid state, block state or item stack
 * against a tag key built from an id. The harvestable test walks c:ores as bound in the block
 * registry. The last test resolves each tag through the level's registry access, so tags in any
 * registry, biomes included, are looked up the same way.
 */
package io.github.quavotor.fieldworks.gametest;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.FieldworksTags;
import io.github.quavotor.fieldworks.fluid.CrudeOil;
import io.github.quavotor.fieldworks.ore.OreBlock;
import io.github.quavotor.fieldworks.ore.OreResource;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;

/**
 * Tag checks: crude oil in c:crude_oil, every ore block in c:ores and its c:ores/<resource>,
 * sulfur and uranium in their c: item tags, the harvestable tag, and every tag the mod reads.
 */
final class DataTests {
    private DataTests() {
    }

    static void register(FieldworksGameTests.Registrar tests) {
        tests.test("crude_oil_is_tagged_c_crude_oil", 1, DataTests::crudeOil);
        tests.test("the_ores_are_tagged_c_ores", 1, DataTests::ores);
        tests.test("each_ore_but_stone_is_tagged_c_ores_by_its_resource",
                1, DataTests::oresByResource);
        tests.test("sulfur_and_uranium_carry_their_c_tags", 1, DataTests::items);
        tests.test("the_harvestable_tag_holds_every_block_in_c_ores_and_vanilla_ores_among_them",
                1, DataTests::harvestable);
        tests.test("every_tag_fieldworks_reads_holds_an_entry_of_minecraft_or_fieldworks",
                1, DataTests::tagsPlayAlone);
    }

    private static void crudeOil(GameTestHelper helper) {
        TagKey<Fluid> tag = TagKey.create(Registries.FLUID, Identifier.parse("c:crude_oil"));

        // Both the source and the flowing fluid must be tagged; checking only the source would let
        // flowing crude oil fall outside c:crude_oil unnoticed.
        if (!CrudeOil.SOURCE.get().defaultFluidState().is(tag)
                || !CrudeOil.FLOWING.get().defaultFluidState().is(tag)) {
            helper.fail("crude oil is not in c:crude_oil");
            return;
        }
        helper.succeed();
    }

    private static void ores(GameTestHelper helper) {
        TagKey<Block> tag = TagKey.create(Registries.BLOCK, Identifier.parse("c:ores"));

        // Iterates every OreResource, stone included, so each ore block the mod registers must be
        // in c:ores.
        for (OreResource resource : OreResource.values()) {
            if (!FieldworksRegistries.ore(resource).get().defaultBlockState().is(tag)) {
                helper.fail(resource.blockName() + " is not in c:ores");
                return;
            }
        }
        helper.succeed();
    }

    /** Each ore block joins exactly the one c:ores/<resource>, and stone joins none. */
    private static void oresByResource(GameTestHelper helper) {
        for (OreResource resource : OreResource.values()) {
            Block ore = FieldworksRegistries.ore(resource).get();
            // Keeps only tags in namespace c whose path starts with ores/, which drops c:ores
            // itself and every unrelated tag; an ore in c:ores and c:ores/x yields {"c:ores/x"}.
            Set<String> subtags = ore.builtInRegistryHolder().tags()
                    .map(TagKey::location)
                    .filter(id -> id.getNamespace().equals("c") && id.getPath().startsWith("ores/"))
                    .map(Identifier::toString)
                    .collect(Collectors.toSet());
            // Comparing whole sets catches both a missing subtag and an extra one, and for STONE
            // any ores/ subtag at all is a failure.
            Set<String> expected = resource == OreResource.STONE
                    ? Set.of() : Set.of("c:ores/" + resource.key());

            if (!subtags.equals(expected)) {
                helper.fail(resource.blockName() + " is in " + subtags + ", not " + expected);
                return;
            }
        }
        helper.succeed();
    }

    /** Every block in c:ores must be in HARVESTABLE, and at least one of them must be a vanilla ore. */
    private static void harvestable(GameTestHelper helper) {
        TagKey<Block> ores = TagKey.create(Registries.BLOCK, Identifier.parse("c:ores"));
        // Set once any block in c:ores comes from the minecraft namespace.
        boolean vanilla = false;

        // getTagOrEmpty yields nothing when c:ores is unbound, so the loop passes trivially and
        // the vanilla check below then fails.
        for (Holder<Block> ore : BuiltInRegistries.BLOCK.getTagOrEmpty(ores)) {
            if (!ore.value().defaultBlockState().is(FieldworksTags.HARVESTABLE)) {
                helper.fail(BuiltInRegistries.BLOCK.getKey(ore.value())
                        + " is in c:ores but not in " + FieldworksTags.HARVESTABLE.location());
                return;
            }
            // The |= keeps the flag true once set; the loop does not stop at the first vanilla ore
            // because every later ore must still pass the HARVESTABLE check.
            vanilla |= BuiltInRegistries.BLOCK.getKey(ore.value()).getNamespace().equals("minecraft");
        }

        if (!vanilla) {
            helper.fail("no vanilla ore is in " + FieldworksTags.HARVESTABLE.location());
            return;
        }
        helper.succeed();
    }

    /** Each tag the mod reads must hold at least one entry of minecraft or fieldworks. */
    private static void tagsPlayAlone(GameTestHelper helper) {
        // The biome tag is built here from its id, while the other four come from FieldworksTags.
        List<TagKey<?>> read = List.of(
                FieldworksTags.HARVESTABLE,
                FieldworksTags.DRILLING_FLUIDS,
                FieldworksTags.CRUDE_OIL,
                FieldworksTags.FLAT_WORLD_STRUCTURE_SETS,
                TagKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("fieldworks", "patch_land")));
        // An entry counts only if its registry key lies in one of these namespaces; entries from
        // any other namespace are ignored.
        Set<String> alone = Set.of("minecraft", "fieldworks");

        for (TagKey<?> tag : read) {
            if (!reachesAlone(helper, tag, alone)) {
                helper.fail(tag.location() + " holds no entry of " + alone);
                return;
            }
        }
        helper.succeed();
    }

    private static <T> boolean reachesAlone(GameTestHelper helper, TagKey<T> tag, Set<String> namespaces) {
        // lookupOrThrow throws if the tag's registry is absent from the level. get gives an empty
        // Optional for an unbound tag, so the stream is empty and the result is false. A holder
        // without a key has an empty unwrapKey and never matches.
        return helper.getLevel().registryAccess().lookupOrThrow(tag.registry()).get(tag)
                .stream()
                .flatMap(HolderSet.Named::stream)
                .anyMatch(holder -> holder.unwrapKey()
                        .filter(key -> namespaces.contains(key.identifier().getNamespace()))
                        .isPresent());
    }

    /**
     * The items are checked through their default ItemStack in a fixed order: sulfur, then the
     * uranium ingot, then raw uranium. The first one missing its tag names itself in the failure
     * message.
     */
    private static void items(GameTestHelper helper) {
        TagKey<Item> sulfur = TagKey.create(Registries.ITEM, Identifier.parse("c:dusts/sulfur"));
        TagKey<Item> uranium = TagKey.create(Registries.ITEM, Identifier.parse("c:ingots/uranium"));
        TagKey<Item> rawUranium = TagKey.create(Registries.ITEM, Identifier.parse("c:raw_materials/uranium"));

        if (!FieldworksRegistries.SULFUR.get().getDefaultInstance().is(sulfur)) {
            helper.fail("sulfur is not in c:dusts/sulfur");
            return;
        }
        if (!FieldworksRegistries.URANIUM_INGOT.get().getDefaultInstance().is(uranium)) {
            helper.fail("the uranium ingot is not in c:ingots/uranium");
            return;
        }
        if (!FieldworksRegistries.RAW_URANIUM.get().getDefaultInstance().is(rawUranium)) {
            helper.fail("raw uranium is not in c:raw_materials/uranium");
            return;
        }
        helper.succeed();
    }
}
