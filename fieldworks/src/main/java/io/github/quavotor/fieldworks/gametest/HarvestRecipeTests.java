/*
 * Five game tests cover harvest recipes. loads and refusesMalformed work on data only: they look
 * recipes up by id under fieldworks:gametest/ and parse inline JSON with the recipe codec.
 * skipsReplaced, durationOverSpeed and minimumTier build a harvester with HarvesterTests helpers,
 * with ore below or beside the machine, a chest two blocks north and fuel or energy from the west.
 * skipsReplaced lets the game run and polls with succeedWhen. The other two tick the machine by
 * hand a set number of times and assert at exact points. durationOverSpeed changes the tier
 * definition only inside a try-with-resources block, and its timed ticks run there.
 */
package io.github.quavotor.fieldworks.gametest;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.harvester.HarvestRecipe;
import io.github.quavotor.fieldworks.harvester.HarvestRecipes;
import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.harvester.HarvesterTier;
import io.github.quavotor.fieldworks.harvester.HarvesterTiers;
import io.github.quavotor.fieldworks.harvester.OperationChoice;
import io.github.quavotor.fieldworks.harvester.TierBlock;
import io.github.quavotor.fieldworks.ore.OreBlock;
import io.github.quavotor.fieldworks.ore.OreResource;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandlerUtil;
import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** Harvest recipes: loading, refusal, replacing the Default, duration and minimum tier. */
final class HarvestRecipeTests {
    private HarvestRecipeTests() {}

    static void register(FieldworksGameTests.Registrar tests) {
        // The numeric argument is 1 for the data-only tests, 200 for skipsReplaced, which waits on
        // the machine through succeedWhen, and 20 for the tests that tick the machine themselves.
        tests.test("a_datapack_harvest_recipe_for_a_block_or_a_block_tag_loads", 1,
                HarvestRecipeTests::loads);
        tests.test("a_malformed_harvest_recipe_is_refused", 1, HarvestRecipeTests::refusesMalformed);
        tests.test("a_recipe_that_replaces_the_default_makes_the_harvester_skip_that_block_and_work_the_rest",
                200, HarvestRecipeTests::skipsReplaced);
        tests.test("a_recipes_duration_over_the_tiers_speed_sets_the_operation_time", 20,
                HarvestRecipeTests::durationOverSpeed);
        tests.test("a_held_recipe_whose_minimum_tier_is_harvester_2_idles_on_harvester_1_and_runs_on_harvester_2",
                20, HarvestRecipeTests::minimumTier);
    }

    private static Identifier recipe(String name) {
        // For example, recipe("iron_nuggets") gives fieldworks:gametest/iron_nuggets.
        return Identifier.fromNamespaceAndPath("fieldworks", "gametest/" + name);
    }

    /** Both source forms: a block, and a block tag of which the ore is a member. */
    private static void loads(GameTestHelper helper) {
        // orElseThrow with the helper's assertion exception turns a missing recipe into a named
        // test failure rather than a bare NoSuchElementException.
        HarvestRecipe nuggets = HarvestRecipes.find(helper.getLevel(), recipe("iron_nuggets"))
                .orElseThrow(() -> helper.assertionException(
                        "the iron_nuggets recipe did not load", new Object[0]));
        // The source is checked by membership of the iron ore block's built-in registry holder,
        // which works the same whether the file named a block or a tag.
        helper.assertTrue(nuggets.source().contains(
                FieldworksRegistries.ore(OreResource.IRON).get().builtInRegistryHolder()),
                "the recipe's source does not hold iron ore");
        helper.assertValueEqual(nuggets.result().stack().getItem(), Items.IRON_NUGGET,
                "the recipe's result item");
        helper.assertValueEqual(nuggets.result().stack().getCount(), 3,
                "the recipe's result count");
        helper.assertValueEqual(nuggets.duration(), 40, "the recipe's duration");
        // This recipe is expected to name a tier, so an empty Optional throws here instead of
        // comparing.
        helper.assertValueEqual(nuggets.minimumTier().orElseThrow(), TierBlock.HARVESTER_1.id(),
                "the recipe's minimum tier");
        helper.assertFalse(nuggets.replacesDefault(),
                "replaces_default is false when omitted");

        // every_ore names the block tag #c:ores as its source, so copper ore must count as a
        // member through the tag.
        HarvestRecipe everyOre = HarvestRecipes.find(helper.getLevel(), recipe("every_ore"))
                .orElseThrow(() -> helper.assertionException(
                        "the every_ore recipe, whose source is a block tag, did not load",
                        new Object[0]));
        helper.assertTrue(everyOre.source().contains(
                FieldworksRegistries.ore(OreResource.COPPER).get().builtInRegistryHolder()),
                "a recipe sourced from #c:ores does not hold copper ore");
        // An omitted minimum_tier must come back as an empty Optional, not a default tier.
        helper.assertTrue(everyOre.minimumTier().isEmpty(),
                "a recipe that names no minimum tier has one");
        helper.succeed();
    }

    /** Malformed recipe files do not load, and malformed recipe JSON is refused by the codec. */
    private static void refusesMalformed(GameTestHelper helper) {
        // A broken file leaves nothing behind.
        for (String name : new String[]{"malformed_duration", "malformed_tier", "malformed_source"}) {
            // Each malformed file must be absent from the loaded recipes entirely, not loaded in
            // part.
            helper.assertTrue(HarvestRecipes.find(helper.getLevel(), recipe(name)).isEmpty(),
                    name + " was loaded");
        }
        // The third argument is the word the codec's error must contain, e.g. a duration of 0 must
        // be refused with a message that mentions "duration".
        expectRefused(helper, "a duration of 0", "duration",
                """
                {"type": "fieldworks:harvesting", "source": "fieldworks:iron_ore", "result": "minecraft:iron_nugget", "duration": 0}""");
        // The tier id here is refused, and the error must name it.
        expectRefused(helper, "a minimum tier no Harvester has", "harvester_9",
                """
                {"type": "fieldworks:harvesting", "source": "fieldworks:iron_ore", "result": "minecraft:iron_nugget",
                 "duration": 20, "minimum_tier": "fieldworks:harvester_9"}""");
        // A source id that resolves to no block must be refused with an error that names it.
        expectRefused(helper, "a source that is no block", "no_such_ore",
                """
                {"type": "fieldworks:harvesting", "source": "fieldworks:no_such_ore", "result": "minecraft:iron_nugget", "duration": 20}""");
        // A file with no result field at all must produce an error that names the missing result.
        expectRefused(helper, "a recipe with no result", "result",
                """
                {"type": "fieldworks:harvesting", "source": "fieldworks:iron_ore", "duration": 20}""");
        helper.succeed();
    }

    /** Parses the JSON with the recipe codec and expects an error that mentions {@code named}. */
    private static void expectRefused(GameTestHelper helper, String what, String named, String json) {
        JsonElement element = JsonParser.parseString(json);
        // Recipe.CODEC dispatches on the type field. The serialization context is built from the
        // level's registry access so that ids in the JSON, such as the source block, can be looked
        // up.
        DataResult<Recipe<?>> result = Recipe.CODEC.parse(
                helper.getLevel().registryAccess().createSerializationContext(JsonOps.INSTANCE),
                element);
        // The message is extracted before the presence check so it can go into the second
        // assertion's failure text. When parsing succeeds, the first assertion fails before the
        // fallback string matters.
        String error = result.error()
                .map(DataResult.Error::message)
                .orElse("");
        helper.assertTrue(result.error().isPresent(),
                "a recipe with " + what + " was accepted");
        helper.assertTrue(error.contains(named),
                "the refusal of " + what + " does not say '" + named + "': " + error);
    }

    /**
     * The uranium ore block stays untouched and no raw uranium is produced,
     * while the iron and copper ore blocks are still drawn from.
     */
    private static void skipsReplaced(GameTestHelper helper) {
        // Three ore blocks of different kinds at fixed positions relative to the test structure;
        // the held uranium recipe is expected to replace the Default for uranium ore.
        BlockPos uranium = new BlockPos(3, 1, 3);
        BlockPos iron = new BlockPos(5, 1, 5);
        BlockPos copper = new BlockPos(3, 1, 5);
        // Each starting amount is recorded so later checks can tell touched blocks from untouched
        // ones.
        int uraniumInitial = HarvesterTests.ore(helper, OreResource.URANIUM, uranium, 0);
        int ironInitial = HarvesterTests.ore(helper, OreResource.IRON, iron, 0);
        int copperInitial = HarvesterTests.ore(helper, OreResource.COPPER, copper, 0);

        helper.setBlock(HarvesterTests.ORIGIN.below(), Blocks.STONE);
        // The chest two blocks north collects the output the later checks read.
        BlockPos chest = HarvesterTests.ORIGIN.relative(Direction.NORTH, 2);
        helper.setBlock(chest, Blocks.CHEST);
        // The hopper two blocks west faces east, toward the machine, and holds 4 coal as fuel.
        BlockPos hopper = HarvesterTests.ORIGIN.relative(Direction.WEST, 2);
        helper.setBlock(hopper,
                (BlockState) Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST));
        ((HopperBlockEntity) helper.getBlockEntity(hopper, HopperBlockEntity.class))
                .setItem(0, new ItemStack(Items.COAL, 4));

        // The machine is placed last, after the ore, the chest and the fuel are set up around it.
        HarvesterTests.place(helper, Direction.NORTH);

        // succeedWhen re-runs these assertions until all pass within the test's time. Iron and
        // copper may need several operations to reach two raw items each, but uranium must still
        // be at its starting amount and no raw uranium may be in the chest when the checks finally
        // pass.
        helper.succeedWhen(() -> {
            helper.assertTrue(HarvesterTests.count(helper, chest, Items.RAW_IRON) >= 2,
                    "the iron is not being drawn");
            helper.assertTrue(HarvesterTests.count(helper, chest, Items.RAW_COPPER) >= 2,
                    "the copper is not being drawn");
            helper.assertTrue(HarvesterTests.remaining(helper, iron) < ironInitial,
                    "the iron ore block is untouched");
            helper.assertTrue(HarvesterTests.remaining(helper, copper) < copperInitial,
                    "the copper ore block is untouched");
            helper.assertValueEqual(HarvesterTests.remaining(helper, uranium), uraniumInitial,
                    "the uranium ore block's amount");
            helper.assertValueEqual(
                    HarvesterTests.count(helper, chest, (Item) FieldworksRegistries.RAW_URANIUM.get()), 0,
                    "raw uranium in the chest");
        });
    }

    /** A recipe's duration divided by the tier's speed is the operation time. */
    private static void durationOverSpeed(GameTestHelper helper) {
        BlockPos ore = HarvesterTests.ORIGIN.below();
        // The ore sits directly below the machine.
        int initial = HarvesterTests.ore(helper, OreResource.IRON, ore, 0);
        BlockPos chest = HarvesterTests.ORIGIN.relative(Direction.NORTH, 2);
        helper.setBlock(chest, Blocks.CHEST);
        HarvesterTests.place(helper, Direction.NORTH);

        // Coal goes through the item capability of the block west of the machine, on its west
        // face. The root transaction must be committed, or the insertion is rolled back when it
        // closes.
        ResourceHandler<ItemResource> items = helper.getLevel().getCapability(
                Capabilities.Item.BLOCK,
                helper.absolutePos(HarvesterTests.ORIGIN.west()), Direction.WEST);
        try (Transaction feeding = Transaction.openRoot()) {
            items.insert(ItemResource.of(Items.COAL), 4, feeding);
            feeding.commit();
        }

        HarvesterBlockEntity machine = (HarvesterBlockEntity)
                helper.getBlockEntity(HarvesterTests.ORIGIN, HarvesterBlockEntity.class);
        // iron_nuggets has a duration of 40 and yields 3 nuggets, as the loads test checks.
        machine.setHeldRecipe(recipe("iron_nuggets"));
        // A tier with speed 4: the 40-tick recipe takes ten ticks.
        try (HarvesterTiers.Swap fast = HarvesterTiers.swapped(
                TierBlock.HARVESTER_1, new HarvesterTier(1, 4.0, new HarvesterTier.Power(true, 0, 1), 0))) {
            // 40 / 4.0 = 10 ticks per operation: after 9 ticks no unit has been taken, and the
            // tenth tick takes exactly one.
            HarvesterTests.tick(helper, machine, 9);
            // Nine ticks into a ten-tick operation, nothing has been taken yet.
            helper.assertValueEqual(HarvesterTests.remaining(helper, ore), initial,
                    "the ore block's amount after 9 ticks");
            HarvesterTests.tick(helper, machine, 1);
            helper.assertValueEqual(HarvesterTests.remaining(helper, ore), initial - 1,
                    "the ore block's amount after 10 ticks");
        }
        // The recipe's own result, and nothing of the Default's.
        HarvesterTests.tick(helper, machine, 1);
        // Three nuggets match the recipe's result count, and zero raw iron shows the Default
        // recipe's output did not also appear.
        helper.assertValueEqual(HarvesterTests.count(helper, chest, Items.IRON_NUGGET), 3,
                "iron nuggets in the chest: the recipe's result");
        helper.assertValueEqual(HarvesterTests.count(helper, chest, Items.RAW_IRON), 0,
                "raw iron in the chest: the Default recipe's");
        helper.succeed();
    }

    /**
     * The same recipe, the same inventory, two tiers: harvester_1 starts nothing
     * and says why, harvester_2 runs it — and what comes out is the recipe's.
     */
    private static void minimumTier(GameTestHelper helper) {
        BlockPos ore = HarvesterTests.ORIGIN.below();
        int initial = HarvesterTests.ore(helper, OreResource.IRON, ore, 0);
        BlockPos chest = HarvesterTests.ORIGIN.relative(Direction.NORTH, 2);
        helper.setBlock(chest, Blocks.CHEST);

        // The tier is given explicitly here, unlike in durationOverSpeed, because the test
        // compares two tiers at the same spot.
        HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
        ResourceHandler<ItemResource> items = helper.getLevel().getCapability(
                Capabilities.Item.BLOCK,
                helper.absolutePos(HarvesterTests.ORIGIN.west()), Direction.WEST);
        try (Transaction feeding = Transaction.openRoot()) {
            items.insert(ItemResource.of(Items.COAL), 4, feeding);
            feeding.commit();
        }

        HarvesterBlockEntity rank1 = (HarvesterBlockEntity)
                helper.getBlockEntity(HarvesterTests.ORIGIN, HarvesterBlockEntity.class);
        rank1.setHeldRecipe(recipe("rank_2_nuggets"));
        // 40 ticks give the machine ample time to start; it must instead report TIER_TOO_LOW, even
        // though coal and ore are both present.
        HarvesterTests.tick(helper, rank1, 40);
        // The complaint, named: fuel and ore were both in place.
        helper.assertValueEqual(rank1.idleReason(),
                Optional.of(OperationChoice.IdleReason.TIER_TOO_LOW),
                "harvester_1's idle reason");
        helper.assertValueEqual(HarvesterTests.remaining(helper, ore), initial,
                "the ore block's amount under harvester_1");

        // Replace the machine with a harvester_2.
        helper.getLevel().destroyBlock(helper.absolutePos(HarvesterTests.ORIGIN), false);
        HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_2);
        // Fill harvester_2's energy from a full source.
        EnergyHandler energy = helper.getLevel().getCapability(
                Capabilities.Energy.BLOCK,
                helper.absolutePos(HarvesterTests.ORIGIN.west()), Direction.WEST);
        // The null check comes before the energy move, so a missing capability fails with this
        // message rather than inside the move.
        helper.assertTrue(energy != null, "harvester_2 has no energy capability");
        // A source holding 10000 moves up to 10000 into the machine, so power is not what stops
        // the operation.
        EnergyHandlerUtil.move(new SimpleEnergyHandler(10000, 10000, 10000, 10000),
                energy, 10000, null);
        HarvesterBlockEntity rank2 = (HarvesterBlockEntity)
                helper.getBlockEntity(HarvesterTests.ORIGIN, HarvesterBlockEntity.class);
        rank2.setHeldRecipe(recipe("rank_2_nuggets"));
        // Tick through one operation.
        HarvesterTests.tick(helper, rank2, 20);
        helper.assertValueEqual(rank2.idleReason(), Optional.empty(),
                "harvester_2's idle reason");
        helper.assertValueEqual(HarvesterTests.remaining(helper, ore), initial - 1,
                "the ore block's amount after harvester_2's operation");
        // A further tick runs before the chest is read; five nuggets is the rank_2_nuggets
        // recipe's result, not the Default's raw iron.
        HarvesterTests.tick(helper, rank2, 1);
        helper.assertValueEqual(HarvesterTests.count(helper, chest, Items.IRON_NUGGET), 5,
                "iron nuggets in the chest: the recipe's result");
        helper.succeed();
    }
}
