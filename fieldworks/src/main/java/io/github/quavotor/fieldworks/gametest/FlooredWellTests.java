/*
 * Game tests for a harvester pumping an oil well after the well has been cycled down to its floor,
 * for loading and refusing well recipes, and for how the recipe viewer lists well and ore recipes.
 * Each world test places a well under the harvester origin with well or flooredWell, then places
 * and fuels the harvester with harvester, and may fill its tank with fillMud. It then ticks the
 * machine and reads crude and mud back through the fluid capability on the harvester's east side.
 * The viewer tests build views from the server's recipe map, and expectRefused feeds raw json to
 * the recipe codec.
 */
package io.github.quavotor.fieldworks.gametest;

import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.compat.HarvestRecipeLines;
import io.github.quavotor.fieldworks.fluid.CrudeOil;
import io.github.quavotor.fieldworks.fluid.DrillingMud;
import io.github.quavotor.fieldworks.harvester.HarvestRecipe;
import io.github.quavotor.fieldworks.harvester.HarvestRecipeView;
import io.github.quavotor.fieldworks.harvester.HarvestRecipes;
import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.harvester.OperationChoice;
import io.github.quavotor.fieldworks.oil.OilWellBlockEntity;
import io.github.quavotor.fieldworks.ore.OreResource;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** The floor an oil well cannot be pumped below, and the one thing that lifts it. */
final class FlooredWellTests {
	/**
	 * The well sits directly under the harvester origin; well() places it here, and the tests read
	 * its amount through the returned block entity.
	 */
	private static final BlockPos CENTRE = HarvesterTests.ORIGIN.below();

	/**
	 * Only mixedHopper places blocks here: a chest two blocks north of the origin that must end up
	 * holding the outputs, and a hopper two blocks west that is turned east to feed the harvester.
	 */
	private static final BlockPos CHEST = HarvesterTests.ORIGIN.relative(Direction.NORTH, 2);
	private static final BlockPos HOPPER = HarvesterTests.ORIGIN.relative(Direction.WEST, 2);
	/**
	 * MUD_CRUDE is the shipped recipe that most tests hold; FLAT_CRUDE sits under a gametest path
	 * and is read by loadsAndRefuses and flatRecipeStillDecays.
	 */
	private static final Identifier MUD_CRUDE = id("crude_from_drilling_mud");
	private static final Identifier FLAT_CRUDE = id("gametest/crude_flat");

	/**
	 * flooredWell expects the floor to be max(FLOOR, start / 5): 300_000 / 5 = 60_000 = FLOOR,
	 * while 1_500_000 / 5 = 300_000, which is why the rich test compares its floored amount with
	 * NORMAL_START.
	 */
	private static final long NORMAL_START = 300_000;
	private static final long FLOOR = 60_000;
	private static final long RICH_START = 1_500_000;
	/** Just above the floor. */
	private static final long ABOVE_FLOOR = 60_100;

	private FlooredWellTests() {}

	/**
	 * Each entry pairs a name with a tick budget. The load and viewer tests get 1 because they
	 * call succeed before returning, and mixedHopper gets 300 because succeedWhen keeps
	 * re-checking while items move.
	 */
	static void register(FieldworksGameTests.Registrar tests) {
		tests.test("a_floored_well_that_started_at_300000_is_restored_to_10_mb_per_operation_by_the_drilling_mud_recipe", 20, FlooredWellTests::mudBeatsTheFloor);
		tests.test("a_floored_well_that_started_at_1500000_is_restored_to_50_mb_per_operation_by_the_drilling_mud_recipe", 20, FlooredWellTests::mudRestoresARichWell);
		tests.test("a_well_above_its_floor_ignores_the_drilling_mud_recipe_that_needs_it_at_the_floor", 20, FlooredWellTests::aboveTheFloor);
		tests.test("a_held_well_recipe_with_no_drilling_mud_in_the_tank_idles_and_pumps_nothing", 20, FlooredWellTests::noMud);
		tests.test("a_held_crude_recipe_pumps_its_own_amount_and_the_well_still_decays", 20, FlooredWellTests::flatRecipeStillDecays);
		tests.test("one_hopper_of_mud_bottles_and_empty_buckets_keeps_both_slots_fed_with_glass_bottles_and_crude_buckets_in_the_chest", 300, FlooredWellTests::mixedHopper);
		tests.test("a_well_recipe_loads_a_crude_result_and_a_yield_condition_and_a_bad_one_is_refused", 1, FlooredWellTests::loadsAndRefuses);
		tests.test("the_viewer_lists_the_oil_wells_default_recipe_with_the_crude_oil_bucket_as_its_icon_and_its_crude_decaying_to_a_floor", 1, FlooredWellTests::viewerListsTheWell);
		tests.test("the_viewer_lists_the_drilling_mud_recipes_crude_fluid_and_yield_condition", 1, FlooredWellTests::viewerListsTheMudRecipe);
		tests.test("the_viewer_lists_each_harvestable_blocks_default_recipe_as_a_forty_tick_break_for_its_loot", 1, FlooredWellTests::viewerListsBreaks);
	}

	/**
	 * At the floor, one operation of the mud recipe pumps more crude than the
	 * Default and leaves the well at its floor.
	 */
	private static void mudBeatsTheFloor(final GameTestHelper helper) {
		final var well = flooredWell(helper, NORMAL_START);
		final var machine = harvester(helper);
		// The mud goes in before the Default run so that run can show it takes none: the tank must
		// still hold 1000 mB afterwards.
		fillMud(helper, 1000);

		// Twenty ticks cover one operation of the 20-tick Default, and a floored 300_000 well
		// yields 2 mB, the same figure the viewer reports as crudeAtFloor.
		HarvesterTests.tick(helper, machine, 20);
		final int byDefault = crude(helper);
		helper.assertValueEqual(byDefault, 2, "crude from one Default operation at the floor");
		helper.assertValueEqual(mud(helper), 1000, "mud taken by a Default operation");

		// Crude accumulates in the tank, so the mud recipe's yield is the new total minus the
		// Default's 2 mB.
		machine.setHeldRecipe(MUD_CRUDE);
		HarvesterTests.tick(helper, machine, 20);
		final int byMud = crude(helper) - byDefault;

		helper.assertTrue(byMud > byDefault,
				"the mud recipe pumped " + byMud + " mB, the Default " + byDefault);
		// The expected 10 mB matches the viewer's crude at a normal well, and 1000 → 975 is the 25
		// mB per operation that loadsAndRefuses reads from the recipe; the well itself stays at
		// FLOOR.
		helper.assertValueEqual(byMud, 10, "crude from one operation of the mud recipe");
		helper.assertValueEqual(mud(helper), 975, "mud left after one operation");
		helper.assertValueEqual(well.amount(), FLOOR, "the well's amount, at its floor");
		helper.assertValueEqual(machine.idleReason(), Optional.empty(), "the idle reason");
		helper.succeed();
	}

	/**
	 * The same check on a well that started five times richer: the mud recipe
	 * pumps in proportion to the starting amount.
	 */
	private static void mudRestoresARichWell(final GameTestHelper helper) {
		final var well = flooredWell(helper, RICH_START);
		final var machine = harvester(helper);
		fillMud(helper, 1000);

		HarvesterTests.tick(helper, machine, 20);
		final int byDefault = crude(helper);
		// Starting five times richer gives five times the Default floor yield: 10 mB instead of 2.
		helper.assertValueEqual(byDefault, 10, "crude from one Default operation at the floor");

		machine.setHeldRecipe(MUD_CRUDE);
		HarvesterTests.tick(helper, machine, 20);
		// The expected 50 mB is 5 × 10, and the well stays at its own floor, 1_500_000 / 5 =
		// 300_000, hence NORMAL_START.
		helper.assertValueEqual(crude(helper) - byDefault, 50,
				"crude from one operation of the mud recipe");
		helper.assertValueEqual(well.amount(), NORMAL_START, "the well's amount, at its floor");
		helper.succeed();
	}

	/**
	 * Above its floor the well does not match the mud recipe, so nothing is pumped
	 * and no mud is taken.
	 */
	private static void aboveTheFloor(final GameTestHelper helper) {
		// The well is only started, not cycled, so it sits 100 above FLOOR and the held recipe's
		// AT_FLOOR condition cannot match.
		final var well = well(helper, ABOVE_FLOOR);
		final var machine = harvester(helper);
		fillMud(helper, 1000);
		machine.setHeldRecipe(MUD_CRUDE);

		// Forty ticks span two operation windows. The held recipe does not fall back to the
		// Default, so the idle reason is NOTHING_MATCHING and crude, mud and well amount stay as
		// they were.
		HarvesterTests.tick(helper, machine, 40);
		helper.assertValueEqual(crude(helper), 0, "crude pumped");
		helper.assertValueEqual(mud(helper), 1000, "mud taken");
		helper.assertValueEqual(well.amount(), ABOVE_FLOOR, "the well's amount");
		helper.assertValueEqual(machine.idleReason(), Optional.of(OperationChoice.IdleReason.NOTHING_MATCHING),
				"the idle reason");
		helper.succeed();
	}

	/**
	 * An empty tank leaves the well still under the held mud recipe, rather than
	 * falling back to the Default.
	 */
	private static void noMud(final GameTestHelper helper) {
		final var well = flooredWell(helper, NORMAL_START);
		final var machine = harvester(helper);
		// With no fillMud call the tank holds no mud, so the test expects NO_FLUID rather than a
		// Default operation that would have pumped 2 mB.
		machine.setHeldRecipe(MUD_CRUDE);

		HarvesterTests.tick(helper, machine, 40);
		helper.assertValueEqual(crude(helper), 0, "crude pumped");
		helper.assertValueEqual(well.amount(), FLOOR, "the well's amount");
		helper.assertValueEqual(machine.idleReason(), Optional.of(OperationChoice.IdleReason.NO_FLUID),
				"the idle reason");
		helper.succeed();
	}

	/**
	 * A recipe that produces a set amount of crude still decays the well by one
	 * cycle.
	 */
	private static void flatRecipeStillDecays(final GameTestHelper helper) {
		// Starting 100 above FLOOR, one operation of the flat recipe must pump its fixed 40 mB,
		// while the well still drops by 10 to FLOOR + 90.
		final var well = well(helper, FLOOR + 100);
		final var machine = harvester(helper);
		machine.setHeldRecipe(FLAT_CRUDE);

		HarvesterTests.tick(helper, machine, 20);
		helper.assertValueEqual(crude(helper), 40, "crude from one operation of the recipe");
		helper.assertValueEqual(well.amount(), FLOOR + 90, "the well's amount after one cycle");
		helper.succeed();
	}

	/**
	 * Mud bottles and an empty bucket fed from one hopper end up as glass bottles
	 * and a crude bucket in the chest, with nothing dropped in the world.
	 */
	private static void mixedHopper(final GameTestHelper helper) {
		// The returned well is unused; only its floored state matters here.
		flooredWell(helper, NORMAL_START);
		helper.setBlock(CHEST, Blocks.CHEST);
		final var machine = harvester(helper);
		// At 20 ticks and 10 mB per operation, 2000 ticks allow up to 100 operations: 1000 mB of
		// crude, enough for one bucket, for 2500 of the 3000 mB of mud. The assertion needs only
		// at least 1000.
		fillMud(helper, 3000);
		machine.setHeldRecipe(MUD_CRUDE);
		HarvesterTests.tick(helper, machine, 2000);
		helper.assertTrue(crude(helper) >= 1000, "crude pumped: " + crude(helper));

		// The hopper goes in only after the crude is in the tank. It faces east into the block
		// west of the origin, the same block whose item capability harvester() fed coal into.
		helper.setBlock(HOPPER, Blocks.HOPPER.defaultBlockState()
				.setValue(HopperBlock.FACING, Direction.EAST));
		final var feed = (HopperBlockEntity) helper.getBlockEntity(HOPPER, HopperBlockEntity.class);
		// Slots 0 and 2 hold mud bottles and slot 1 an empty bucket, so the harvester has to take
		// both kinds from one feed.
		feed.setItem(0, new ItemStack(DrillingMud.BOTTLE.get()));
		feed.setItem(1, new ItemStack(Items.BUCKET));
		feed.setItem(2, new ItemStack(DrillingMud.BOTTLE.get()));

		// succeedWhen re-runs these checks each tick until all pass or the 300-tick budget ends.
		// The item-entity checks make sure outputs reached the chest instead of being dropped in
		// the world.
		helper.succeedWhen(() -> {
			helper.assertTrue(feed.isEmpty(), "the hopper still holds items");
			helper.assertValueEqual(HarvesterTests.count(helper, CHEST, CrudeOil.BUCKET.get()), 1,
					"crude buckets in the chest");
			helper.assertValueEqual(HarvesterTests.count(helper, CHEST, Items.GLASS_BOTTLE), 2,
					"glass bottles in the chest");
			helper.assertValueEqual(HarvesterTests.count(helper, CHEST, Items.BUCKET), 0,
					"empty buckets in the chest");
			helper.assertValueEqual(HarvesterTests.count(helper, CHEST, DrillingMud.BOTTLE.get()), 0,
					"mud bottles in the chest");
			helper.assertItemEntityNotPresent(Items.GLASS_BOTTLE);
			helper.assertItemEntityNotPresent(CrudeOil.BUCKET.get());
		});
	}

	/**
	 * The shipped mud recipe loads with its yield condition, crude and mud, and
	 * malformed well recipes are refused with the offending field named.
	 */
	private static void loadsAndRefuses(final GameTestHelper helper) {
		// These are the values the other tests rely on: AT_FLOOR, a Restored share of 1, 25 mB of
		// mud, and replacesDefault false, so the Default still exists beside it.
		final var mud = HarvestRecipes.find(helper.getLevel(), MUD_CRUDE)
				.orElseThrow(() -> helper.assertionException("the shipped drilling mud recipe did not load"));
		helper.assertValueEqual(mud.yieldCondition(), Optional.of(OperationChoice.YieldCondition.AT_FLOOR),
				"the shipped recipe's yield condition");
		helper.assertValueEqual(mud.result(), new HarvestRecipe.Result.Restored(1), "the shipped recipe's crude");
		helper.assertValueEqual(mud.drillingFluid().orElseThrow().amount(), 25,
				"the shipped recipe's mud per operation");
		helper.assertValueEqual(mud.replacesDefault(), false, "whether the shipped recipe replaces the Default");

		final var flat = HarvestRecipes.find(helper.getLevel(), FLAT_CRUDE).orElseThrow();
		helper.assertValueEqual(flat.yieldCondition(), Optional.empty(), "a recipe with no yield condition");

		// Each case parses a whole recipe and needs the error to name the given word: an unknown
		// yield_condition, zero crude, a restores share of 0 or of 1.5, crude from an ore source,
		// an item result from the well, and a yield condition on an ore.
		expectRefused(helper, "a yield condition that is neither", "yield_condition",
				"{\"type\": \"fieldworks:harvesting\", \"source\": \"fieldworks:oil_well\", "
						+ "\"result\": {\"crude_oil\": 10}, \"duration\": 20,\n \"yield_condition\": \"sometimes\"}");
		expectRefused(helper, "no crude", "crude_oil",
				"{\"type\": \"fieldworks:harvesting\", \"source\": \"fieldworks:oil_well\", "
						+ "\"result\": {\"crude_oil\": 0}, \"duration\": 20}");
		expectRefused(helper, "a crude result restoring none of the yield", "restores",
				"{\"type\": \"fieldworks:harvesting\", \"source\": \"fieldworks:oil_well\", "
						+ "\"result\": {\"crude_oil\": {\"restores\": 0}}, \"duration\": 20}");
		expectRefused(helper, "a crude result restoring more than the yield", "restores",
				"{\"type\": \"fieldworks:harvesting\", \"source\": \"fieldworks:oil_well\", "
						+ "\"result\": {\"crude_oil\": {\"restores\": 1.5}}, \"duration\": 20}");
		expectRefused(helper, "a crude result from an ore block", "crude",
				"{\"type\": \"fieldworks:harvesting\", \"source\": \"fieldworks:iron_ore\", "
						+ "\"result\": {\"crude_oil\": 10}, \"duration\": 20}");
		expectRefused(helper, "an item result from an oil well", "oil",
				"{\"type\": \"fieldworks:harvesting\", \"source\": \"fieldworks:oil_well\", "
						+ "\"result\": \"minecraft:iron_nugget\", \"duration\": 20}");
		expectRefused(helper, "a yield condition on an ore block", "yield_condition",
				"{\"type\": \"fieldworks:harvesting\", \"source\": \"fieldworks:iron_ore\", "
						+ "\"result\": \"minecraft:iron_nugget\", \"duration\": 20,\n \"yield_condition\": \"at_floor\"}");
		helper.succeed();
	}

	/**
	 * The oil well's Default recipe is listed with the crude bucket as its icon and
	 * two figures: crude at a normal well and at the floor.
	 */
	private static void viewerListsTheWell(final GameTestHelper helper) {
		// Takes the first Default view whose sources include the oil well block.
		final var well = views(helper).stream()
				.filter(HarvestRecipeView::isDefault)
				.filter(recipe -> recipe.sources().contains(FieldworksRegistries.OIL_WELL.get()))
				.findFirst()
				.orElseThrow(() -> helper.assertionException(
						"the viewer does not list the oil well's Default recipe"));

		// The well's Default gives two figures, 10 mB at a normal well and 2 mB at the floor,
		// which is what mudBeatsTheFloor's Default operation pumped. It has no item result and no
		// minimum tier.
		helper.assertValueEqual(well.sourceIcons().stream().map(ItemStack::getItem).toList(),
				List.of(CrudeOil.BUCKET.get()), "the oil well's icon");
		helper.assertValueEqual(well.crude(), 10,
				"crude per cycle at a normal well");
		helper.assertValueEqual(well.crudeAtFloor(), 2,
				"crude per cycle at the floor");
		helper.assertTrue(well.result().isEmpty(), "the oil well's Default lists an item result");
		helper.assertValueEqual(well.duration(), 20,
				"the oil well's Default duration");
		helper.assertValueEqual(well.minimumTier(), Optional.empty(), "the oil well's Default minimum tier");
		helper.succeed();
	}

	/**
	 * The mud recipe is listed with what it spends alongside what it produces and
	 * the share of the starting yield it restores.
	 */
	private static void viewerListsTheMudRecipe(final GameTestHelper helper) {
		final var mud = views(helper).stream()
				.filter(recipe -> recipe.id().equals(MUD_CRUDE))
				.findFirst()
				.orElseThrow(() -> helper.assertionException("the viewer does not list the drilling mud recipe"));

		helper.assertFalse(mud.isDefault(), "the drilling mud recipe is listed as a Default recipe");
		helper.assertValueEqual(mud.crude(), 10, "the recipe's crude at a normal well");
		// A share of 1.0 is expected to render through HarvestRecipeLines as the translatable line
		// with the argument "100".
		helper.assertValueEqual(mud.restores(), 1.0, "the share of its starting yield the recipe restores");
		helper.assertValueEqual(HarvestRecipeLines.restores(mud),
				Component.translatable("fieldworks.harvesting.restores", "100"),
				"the line saying what the recipe restores");
		// Only the Default carries a floor figure, so a recipe written in data reports 0 here.
		helper.assertValueEqual(mud.crudeAtFloor(), 0, "a written recipe lists no floor figure");
		helper.assertValueEqual(mud.yieldCondition(), Optional.of(OperationChoice.YieldCondition.AT_FLOOR),
				"the recipe's yield condition");
		helper.assertValueEqual(mud.fluids(), List.of(DrillingMud.SOURCE.get()), "the recipe's fluids");
		helper.assertValueEqual(mud.fluidAmount(), 25, "the recipe's mud per operation");
		helper.assertValueEqual(mud.sourceIcons().stream().map(ItemStack::getItem).toList(),
				List.of(CrudeOil.BUCKET.get()), "the recipe's source icon");
		helper.succeed();
	}

	/**
	 * Diamond ore's Default breaks the block for its loot with no detail line; iron
	 * ore's single Default does not break it, and no two Default recipes share an id.
	 */
	private static void viewerListsBreaks(final GameTestHelper helper) {
		final var views = views(helper);

		// Diamond ore's Default must be a 40-tick break for loot whose detail line is empty.
		final var diamond = views.stream()
				.filter(HarvestRecipeView::isDefault)
				.filter(recipe -> recipe.sources().contains(Blocks.DIAMOND_ORE))
				.findFirst()
				.orElseThrow(() -> helper.assertionException("the viewer does not list diamond ore's Default recipe"));
		helper.assertValueEqual(diamond.duration(), 40, "diamond ore's Default duration");
		helper.assertTrue(diamond.breaksForLoot(), "diamond ore's Default does not break for its loot");
		helper.assertValueEqual(HarvestRecipeLines.detail(diamond), Component.empty(),
				"the line under diamond ore's Default");
		helper.assertValueEqual(diamond.sourceIcons().stream().map(ItemStack::getItem).toList(),
				List.of(Items.DIAMOND_ORE), "diamond ore's icon");
		helper.assertValueEqual(diamond.minimumTier(), Optional.empty(), "diamond ore's Default minimum tier");

		// Iron ore must have exactly one Default view: 20 ticks long, and not a break for loot.
		final var iron = FieldworksRegistries.ore(OreResource.IRON).get();
		final var ironDefaults = views.stream()
				.filter(HarvestRecipeView::isDefault)
				.filter(recipe -> recipe.sources().contains(iron))
				.toList();
		helper.assertValueEqual(ironDefaults.size(), 1, "Default recipes listed for iron ore");
		helper.assertValueEqual(ironDefaults.get(0).duration(), 20, "iron ore's Default duration");
		helper.assertFalse(ironDefaults.get(0).breaksForLoot(), "iron ore's Default breaks for its loot");

		// Any two Default views with the same id would make the distinct-id count smaller than the
		// count of Default views.
		helper.assertTrue(views.stream().filter(HarvestRecipeView::isDefault).map(HarvestRecipeView::id)
						.distinct().count() == views.stream().filter(HarvestRecipeView::isDefault).count(),
				"two Default recipes share an id");
		helper.succeed();
	}

	/**
	 * Puts every id in the fieldworks namespace, so FLAT_CRUDE becomes
	 * fieldworks:gametest/crude_flat.
	 */
	private static Identifier id(final String path) {
		return Identifier.fromNamespaceAndPath("fieldworks", path);
	}

	/**
	 * Rebuilds the views from the live server recipe map on each call, so the viewer tests see the
	 * recipes as loaded.
	 */
	private static List<HarvestRecipeView> views(final GameTestHelper helper) {
		return HarvestRecipeView.all(
				helper.getLevel().getServer().getRecipeManager().recipeMap());
	}

	/**
	 * Parses the json through the recipe codec and expects an error that names
	 * {@code named}.
	 */
	private static void expectRefused(final GameTestHelper helper, final String what,
			final String named, final String json) {
		// Uses the level's registry-aware context so that source blocks and item ids in the json
		// can resolve.
		final DataResult<Recipe<?>> result = Recipe.CODEC.parse(
				helper.getLevel().registryAccess().createSerializationContext(JsonOps.INSTANCE),
				JsonParser.parseString(json));
		// The message is empty when parsing succeeded. The presence check runs first, so an
		// accepted recipe fails with "was accepted" rather than the contains message.
		final String error = result.error().map(DataResult.Error::message).orElse("");
		helper.assertTrue(result.error().isPresent(), "a recipe with " + what + " was accepted");
		helper.assertTrue(error.contains(named),
				"the refusal of " + what + " does not say '" + named + "': " + error);
	}

	/**
	 * Pumped down to the floor by cycling the well itself.
	 */
	private static OilWellBlockEntity flooredWell(final GameTestHelper helper, final long initial) {
		// Cycles the well directly, with no harvester, until it reports atFloor, then checks the
		// floor rule: a 300_000 start ends at 60_000 and a 1_500_000 start at 300_000.
		final OilWellBlockEntity well = well(helper, initial);
		while (!well.atFloor()) {
			well.cycle();
		}
		helper.assertValueEqual(well.amount(),
				Math.max(FLOOR, initial / 5), "the well's floor");
		return well;
	}

	private static OilWellBlockEntity well(final GameTestHelper helper, final long amount) {
		// Setting the block here replaces anything at CENTRE, and start gives the fresh well its
		// amount before any test reads it.
		helper.setBlock(CENTRE, FieldworksRegistries.OIL_WELL.get());
		final var well = (OilWellBlockEntity) helper.getBlockEntity(CENTRE, OilWellBlockEntity.class);
		well.start(amount);
		return well;
	}

	private static HarvesterBlockEntity harvester(final GameTestHelper helper) {
		// The coal goes into the item capability on the west face of the block west of the origin.
		// It is committed in a root transaction; closing an uncommitted one would undo the insert.
		HarvesterTests.place(helper, Direction.NORTH);
		final var items = helper.getLevel().getCapability(Capabilities.Item.BLOCK,
				helper.absolutePos(HarvesterTests.ORIGIN.west()), Direction.WEST);
		helper.assertTrue(items != null, "the Harvester has no item capability");
		try (final var feeding = Transaction.openRoot()) {
			items.insert(ItemResource.of(Items.COAL), 64, feeding);
			feeding.commit();
		}
		return (HarvesterBlockEntity) helper.getBlockEntity(HarvesterTests.ORIGIN,
				HarvesterBlockEntity.class);
	}

	private static void fillMud(final GameTestHelper helper, final int amount) {
		try (final var filling = Transaction.openRoot()) {
			// The whole request must be accepted, so a tank too small for it fails the test
			// instead of silently holding less mud.
			final int accepted = fluids(helper).insert(FluidResource.of(DrillingMud.SOURCE.get()), amount, filling);
			helper.assertValueEqual(accepted, amount, "mud put into the tank");
			filling.commit();
		}
	}

	private static ResourceHandler<FluidResource> fluids(final GameTestHelper helper) {
		// Both crude and mud are read through this one handler, on the east face of the block east
		// of the origin.
		final var fluids = helper.getLevel().getCapability(Capabilities.Fluid.BLOCK,
				helper.absolutePos(HarvesterTests.ORIGIN.east()), Direction.EAST);
		helper.assertTrue(fluids != null, "the Harvester has no fluid capability");
		return fluids;
	}

	private static int crude(final GameTestHelper helper) {
		return amountOf(helper, FluidResource.of(CrudeOil.SOURCE.get()));
	}

	private static int mud(final GameTestHelper helper) {
		return amountOf(helper, FluidResource.of(DrillingMud.SOURCE.get()));
	}

	private static int amountOf(final GameTestHelper helper, final FluidResource fluid) {
		final var fluids = fluids(helper);
		int total = 0;
		// Adds up every slot holding the given fluid, so a fluid spread over several slots counts
		// in full and an absent fluid gives 0.
		for (int index = 0; index < fluids.size(); index++) {
			if (fluids.getResource(index).equals(fluid)) {
				total += fluids.getAmountAsInt(index);
			}
		}
		return total;
	}
}
