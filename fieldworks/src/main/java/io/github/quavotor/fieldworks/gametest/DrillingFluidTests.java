/*
 * Game tests for the Harvester's Drilling Fluid tank. Each scenario places a Harvester with
 * `place`, fills the tank through the east-face fluid capability with `fill`, fuels it through the
 * west-face Items capability with `feedCoal`, advances it with `HarvesterTests.tick`, and reads
 * the tank back with `mud`, which sums the mud over every tank the handler exposes. Two scenarios
 * round-trip the block entity through `saveCustomOnly` and `loadCustomOnly` and put the rebuilt
 * entity in the world. `register` ties each scenario to its name and a number. Three scenarios
 * only decode recipe data or read the recipe viewer.
 */
package io.github.quavotor.fieldworks.gametest;

import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import io.github.quavotor.fieldworks.fluid.CrudeOil;
import io.github.quavotor.fieldworks.fluid.DrillingMud;
import io.github.quavotor.fieldworks.harvester.HarvestRecipe;
import io.github.quavotor.fieldworks.harvester.HarvestRecipeView;
import io.github.quavotor.fieldworks.harvester.HarvestRecipes;
import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.harvester.OperationChoice;
import io.github.quavotor.fieldworks.ore.OreResource;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/// Game tests for the Harvester's Drilling Fluid tank: filling it by hopper and by pipe,
/// per-operation consumption by a held recipe, loading of recipes with a drilling fluid, and
/// what the recipe viewer lists.
final class DrillingFluidTests {
	/**
	 * Holds only static scenarios and helpers, so it is never instantiated.
	 */
	private DrillingFluidTests() {
	}

	/**
	 * Ore scenarios put an ore block here before calling `place`; `place` only adds stone when
	 * this spot is still air.
	 */
	private static final BlockPos CENTRE = HarvesterTests.ORIGIN.below();
	/**
	 * Holds the chest that catches outputs and empties; `neverPushed` puts a `TestTank` here
	 * instead.
	 */
	private static final BlockPos CHEST = HarvesterTests.ORIGIN.relative(Direction.NORTH, 2);
	/**
	 * Two blocks west of the origin and facing east, the hopper pushes into `ORIGIN.west()`, the
	 * same position `feedCoal` and `waitsForRoom` query for the Items capability.
	 */
	private static final BlockPos HOPPER = HarvesterTests.ORIGIN.relative(Direction.WEST, 2);
	/**
	 * Game-test recipe that `loadsAndRefuses` confirms takes 250 mB of mud per operation; the
	 * consumption scenarios hold it.
	 */
	private static final Identifier MUDDY_IRON = Identifier.fromNamespaceAndPath(
			"fieldworks", "gametest/muddy_iron");

	/**
	 * The number after each name is 200 for the two hopper scenarios, which wait on `succeedWhen`,
	 * and 1 for the two that only read loaded recipes. It is 20 for the rest.
	 */
	static void register(FieldworksGameTests.Registrar tests) {
		tests.test("mud_bottles_fed_by_hopper_fill_the_drilling_fluid_tank_and_glass_bottles_arrive_in_the_chest",
				200, DrillingFluidTests::bottlesFillTheTank);
		tests.test("mud_buckets_fed_by_hopper_fill_the_drilling_fluid_tank_and_empty_buckets_arrive_in_the_chest",
				200, DrillingFluidTests::bucketsFillTheTank);
		tests.test("a_mud_bottle_waits_in_the_drain_slot_while_the_tank_has_no_room_for_it", 20,
				DrillingFluidTests::waitsForRoom);
		tests.test("a_pipe_fills_the_drilling_fluid_tank_with_mud_and_never_drains_it", 20,
				DrillingFluidTests::pipeFillsOnly);
		tests.test("the_drilling_fluid_tank_is_never_pushed_to_the_output_face", 20,
				DrillingFluidTests::neverPushed);
		tests.test("a_held_recipe_with_a_drilling_fluid_consumes_it_per_operation_and_idles_when_the_tank_runs_dry",
				20, DrillingFluidTests::consumesPerOperation);
		tests.test("with_no_held_recipe_a_harvester_consumes_no_mud_however_much_is_in_the_tank", 20,
				DrillingFluidTests::consumesNothingUnheld);
		tests.test("an_operation_whose_drilling_fluid_is_gone_when_it_completes_idles_with_no_fluid_and_keeps_its_place_and_progress",
				20, DrillingFluidTests::fluidGoneAtCompletion);
		tests.test("a_harvest_recipe_loads_with_a_drilling_fluid_and_one_with_none_to_take_is_refused", 1,
				DrillingFluidTests::loadsAndRefuses);
		tests.test("a_held_recipe_naming_a_fluid_outside_the_drilling_fluids_never_runs", 20,
				DrillingFluidTests::neverRunsOnAForeignFluid);
		tests.test("the_viewer_lists_a_recipes_drilling_fluid_and_its_mb_per_operation", 1,
				DrillingFluidTests::viewerLists);
	}

	/// Four mud bottles fed by a hopper fill the tank with 1000 mB and leave their glass bottles
	/// in the chest.
	private static void bottlesFillTheTank(GameTestHelper helper) {
		// Four bottles that give 1000 mB means each bottle yields 250 mB.
		feed(helper, new ItemStack(DrillingMud.BOTTLE.get(), 4));
		place(helper);
		// `succeedWhen` keeps rechecking until every assertion holds, so the test does not depend
		// on hopper timing. The item-entity checks show that no empty or full bottle was dropped
		// into the world.
		helper.succeedWhen(() -> {
			helper.assertValueEqual(mud(helper), 1000, "mud in the Drilling Fluid tank");
			helper.assertValueEqual(HarvesterTests.count(helper, CHEST, Items.GLASS_BOTTLE),
					4, "glass bottles in the chest");
			helper.assertValueEqual(HarvesterTests.count(helper, CHEST, DrillingMud.BOTTLE.get()),
					0, "mud bottles in the chest");
			helper.assertItemEntityNotPresent(Items.GLASS_BOTTLE);
			helper.assertItemEntityNotPresent(DrillingMud.BOTTLE.get());
		});
	}

	private static void bucketsFillTheTank(GameTestHelper helper) {
		// One mud bucket is expected to yield the full 1000 mB.
		feed(helper, new ItemStack(DrillingMud.BUCKET.get()));
		place(helper);
		helper.succeedWhen(() -> {
			helper.assertValueEqual(mud(helper), 1000, "mud in the Drilling Fluid tank");
			helper.assertValueEqual(HarvesterTests.count(helper, CHEST, Items.BUCKET), 1,
					"empty buckets in the chest");
			helper.assertValueEqual(HarvesterTests.count(helper, CHEST, DrillingMud.BUCKET.get()),
					0, "mud buckets in the chest");
			helper.assertItemEntityNotPresent(Items.BUCKET);
		});
	}

	/// With the tank 100 mB short of full, a mud bottle pushed in through the Items capability is
	/// taken but waits in the drain slot: no mud is added and nothing reaches the chest or the
	/// world.
	private static void waitsForRoom(GameTestHelper helper) {
		HarvesterBlockEntity machine = place(helper);
		// Leaves 100 mB of the 8000 mB capacity, which is less than the 250 mB a bottle holds.
		fill(helper, 7900);
		helper.setBlock(CHEST, Blocks.CHEST);
		ResourceHandler<ItemResource> items = helper.getLevel().getCapability(
				Capabilities.Item.BLOCK, helper.absolutePos(HarvesterTests.ORIGIN.west()), Direction.WEST);
		// The insert only takes effect once the root transaction commits; if the transaction
		// closed uncommitted, the bottle would be handed back.
		try (Transaction pushing = Transaction.openRoot()) {
			helper.assertValueEqual(items.insert(ItemResource.of(DrillingMud.BOTTLE.get()), 1,
					pushing), 1, "mud bottles the Harvester took");
			pushing.commit();
		}
		// After 30 ticks the tank is unchanged and the bottle is neither in the chest nor in the
		// world, so the Harvester must still be holding it.
		HarvesterTests.tick(helper, machine, 30);
		helper.assertValueEqual(mud(helper), 7900, "mud in the tank");
		helper.assertValueEqual(HarvesterTests.count(helper, CHEST, Items.GLASS_BOTTLE), 0,
				"glass bottles in the chest");
		helper.assertValueEqual(HarvesterTests.count(helper, CHEST, DrillingMud.BOTTLE.get()), 0,
				"mud bottles in the chest");
		helper.assertItemEntityNotPresent(DrillingMud.BOTTLE.get());
		helper.succeed();
	}

	/// The east face takes only mud, up to the tank's capacity, and gives none back, neither by
	/// resource nor by tank index. The tank's contents survive a save and load.
	private static void pipeFillsOnly(GameTestHelper helper) {
		HarvesterBlockEntity machine = place(helper);
		ResourceHandler<FluidResource> pipeSide = fluids(helper);
		// Water and crude are refused inside the same transaction that then accepts all 3000 mB of
		// mud.
		try (Transaction filling = Transaction.openRoot()) {
			helper.assertValueEqual(pipeSide.insert(FluidResource.of(Fluids.WATER), 1000, filling),
					0, "water a pipe put into the Harvester");
			helper.assertValueEqual(pipeSide.insert(FluidResource.of(
							CrudeOil.SOURCE.get()), 1000, filling), 0,
					"crude a pipe put into the Harvester");
			helper.assertValueEqual(pipeSide.insert(mudResource(), 3000, filling), 3000,
					"mud a pipe put into the Harvester");
			filling.commit();
		}
		helper.assertValueEqual(mud(helper), 3000, "mud in the tank after the first fill");
		// With 3000 mB already in, only 5000 of the 6000 mB offered fit (8000 − 3000), which fixes
		// the capacity at 8000 mB.
		try (Transaction filling = Transaction.openRoot()) {
			helper.assertValueEqual(pipeSide.insert(mudResource(), 6000,
					filling), 5000,
					"mud a pipe put in past the tank's capacity");
			filling.commit();
		}
		helper.assertValueEqual(mud(helper), 8000, "mud in the full tank");
		// Draining is checked both by resource and by each tank index of the handler, and every
		// attempt must return 0.
		try (Transaction draining = Transaction.openRoot()) {
			helper.assertValueEqual(pipeSide.extract(mudResource(), 8000,
					draining), 0, "mud a pipe drained");
			for (int index = 0; index < pipeSide.size(); index++) {
				helper.assertValueEqual(pipeSide.extract(index, mudResource(),
						8000, draining), 0,
						"mud a pipe drained from tank " + index);
			}
			draining.commit();
		}
		helper.assertValueEqual(mud(helper), 8000, "mud left in the tank");
		// Round trip: the tank is saved, a fresh entity is built at the same position and state,
		// the saved tag is loaded into it, and it replaces the original in the level.
		TagValueOutput saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING,
				helper.getLevel().registryAccess());
		machine.saveCustomOnly(saved);
		HarvesterBlockEntity loaded = new HarvesterBlockEntity(
				helper.absolutePos(HarvesterTests.ORIGIN), helper.getBlockState(HarvesterTests.ORIGIN));
		loaded.setLevel(helper.getLevel());
		loaded.loadCustomOnly(TagValueInput.create(ProblemReporter.DISCARDING,
				helper.getLevel().registryAccess(), saved.buildResult()));
		// Replacing the entity makes the capability lookup in `mud` reach the loaded copy instead
		// of the original.
		helper.getLevel().setBlockEntity(loaded);
		helper.assertValueEqual(mud(helper), 8000, "mud in the tank read back");
		helper.succeed();
	}

	/// A fluid tank beside the Harvester receives nothing from the Drilling Fluid tank.
	private static void neverPushed(GameTestHelper helper) {
		// The neighbouring tank is placed before the Harvester, so it is already there when the
		// Harvester is built.
		helper.setBlock(CHEST, TestTank.BLOCK.get());
		TestTank.Entity tank = (TestTank.Entity) helper.getBlockEntity(CHEST, TestTank.Entity.class);
		HarvesterBlockEntity machine = place(helper);
		fill(helper, 2000);
		HarvesterTests.tick(helper, machine, 30);
		// The neighbour's tank indices 0 and 1 must both stay empty, and the Harvester must keep
		// all 2000 mB.
		helper.assertValueEqual(tank.tanks.getAmountAsInt(0), 0,
				"fluid pushed into the neighbour's first tank");
		helper.assertValueEqual(tank.tanks.getAmountAsInt(1), 0,
				"fluid pushed into the neighbour's second tank");
		helper.assertValueEqual(mud(helper), 2000, "mud left in the Harvester");
		helper.succeed();
	}

	/// A held recipe spends its 250 mB as each operation completes and idles with `NO_FLUID`
	/// once the tank is dry.
	private static void consumesPerOperation(GameTestHelper helper) {
		// Returns the ore block's starting amount, which the later assertions measure against.
		int initial = HarvesterTests.ore(helper, OreResource.IRON, CENTRE, 0);
		helper.setBlock(CHEST, Blocks.CHEST);
		HarvesterBlockEntity machine = place(helper);
		// 500 mB is exactly two operations of 250 mB.
		fill(helper, 500);
		feedCoal(helper);
		machine.setHeldRecipe(MUDDY_IRON);
		// Trace: mud is untouched for 19 ticks, drops to 250 on tick 20 as the first operation
		// completes, and reaches 0 after 20 more ticks. The next 41 ticks complete no third
		// operation, leaving 4 raw iron (two operations of two) and the ore down by 2.
		HarvesterTests.tick(helper, machine, 19);
		helper.assertValueEqual(mud(helper), 500, "mud before the first operation completes");
		HarvesterTests.tick(helper, machine, 1);
		helper.assertValueEqual(mud(helper), 250, "mud after one operation");
		HarvesterTests.tick(helper, machine, 20);
		helper.assertValueEqual(mud(helper), 0, "mud after two operations");
		HarvesterTests.tick(helper, machine, 41);
		helper.assertValueEqual(HarvesterTests.count(helper, CHEST, Items.RAW_IRON), 4,
				"raw iron from two operations of two");
		helper.assertValueEqual(HarvesterTests.remaining(helper, CENTRE), initial - 2,
				"the ore block's amount");
		helper.assertValueEqual(machine.idleReason(), Optional.of(OperationChoice.IdleReason.NO_FLUID),
				"the idle reason");
		helper.succeed();
	}

	/// When the mud is gone as an operation completes, the Harvester idles with `NO_FLUID`,
	/// keeping its progress and burn time, and finishes on the first ore block once mud is back.
	private static void fluidGoneAtCompletion(GameTestHelper helper) {
		// Two ore blocks; after the mud is restored only `first` loses an amount, showing the
		// interrupted operation resumes on the same block.
		BlockPos first = new BlockPos(3, 1, 3);
		BlockPos last = new BlockPos(5, 1, 5);
		int initial = HarvesterTests.ore(helper, OreResource.IRON, first, 0);
		HarvesterTests.ore(helper, OreResource.IRON, last, 0);
		HarvesterBlockEntity machine = place(helper);
		// 250 mB is exactly one operation's worth.
		fill(helper, 250);
		feedCoal(helper);
		machine.setHeldRecipe(MUDDY_IRON);
		// 19 ticks leaves the operation one tick short of completing, with progress at 19.
		HarvesterTests.tick(helper, machine, 19);
		TagValueOutput saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING,
				helper.getLevel().registryAccess());
		machine.saveCustomOnly(saved);
		CompoundTag tag = saved.buildResult();
		// Dropping the `drilling_fluid` key before reloading yields an entity with an empty tank
		// but the same progress and burn time. That stands in for mud vanishing just before
		// completion.
		tag.remove("drilling_fluid");
		HarvesterBlockEntity emptied = new HarvesterBlockEntity(
				helper.absolutePos(HarvesterTests.ORIGIN), helper.getBlockState(HarvesterTests.ORIGIN));
		emptied.setLevel(helper.getLevel());
		emptied.loadCustomOnly(TagValueInput.create(ProblemReporter.DISCARDING,
				helper.getLevel().registryAccess(), tag));
		helper.getLevel().setBlockEntity(emptied);
		// Captured before the idle tick so the assertion below shows that idling burns no fuel.
		int burnLeft = emptied.status().burnLeft();
		// This is the tick that would complete the operation; with no mud the Harvester must idle
		// instead.
		HarvesterTests.tick(helper, emptied, 1);
		helper.assertValueEqual(emptied.idleReason(), Optional.of(OperationChoice.IdleReason.NO_FLUID),
				"the idle reason with the mud gone");
		helper.assertValueEqual(emptied.status().progress(), 19, "progress kept");
		helper.assertValueEqual(emptied.status().burnLeft(), burnLeft, "burn left");
		helper.assertValueEqual(HarvesterTests.remaining(helper, first), initial,
				"the first ore block's amount");
		// Refilling 250 mB lets the next tick complete the operation: `first` drops by 1, `last`
		// is untouched and the mud is spent.
		fill(helper, 250);
		HarvesterTests.tick(helper, emptied, 1);
		helper.assertValueEqual(emptied.idleReason(), Optional.empty(),
				"the idle reason with the mud back");
		helper.assertValueEqual(HarvesterTests.remaining(helper, first), initial - 1,
				"the first ore block's amount");
		helper.assertValueEqual(HarvesterTests.remaining(helper, last), initial,
				"the last ore block's amount");
		helper.assertValueEqual(mud(helper), 0, "mud left");
		helper.succeed();
	}

	/// With no held recipe, Default draws spend none of a full tank.
	private static void consumesNothingUnheld(GameTestHelper helper) {
		int initial = HarvesterTests.ore(helper, OreResource.IRON, CENTRE, 0);
		helper.setBlock(CHEST, Blocks.CHEST);
		HarvesterBlockEntity machine = place(helper);
		// A full 8000 mB tank, so any draw by a Default operation would show.
		fill(helper, 8000);
		feedCoal(helper);
		// 61 ticks give three Default draws at 20 ticks each, one raw iron per draw, with the idle
		// reason empty and the mud untouched.
		HarvesterTests.tick(helper, machine, 61);
		helper.assertValueEqual(HarvesterTests.count(helper, CHEST, Items.RAW_IRON), 3,
				"raw iron from three Default draws");
		helper.assertValueEqual(HarvesterTests.remaining(helper, CENTRE), initial - 3,
				"the ore block's amount");
		helper.assertValueEqual(mud(helper), 8000, "mud left in the tank");
		helper.assertValueEqual(machine.idleReason(), Optional.empty(), "the idle reason");
		helper.succeed();
	}

	/// muddy_iron loads with 250 mB per operation of a fluid served by the drilling fluids tag,
	/// iron_nuggets names no drilling fluid, and a drilling fluid of 0 mB, one naming no fluid
	/// and one that is no fluid are all refused.
	private static void loadsAndRefuses(GameTestHelper helper) {
		// Failing to find the recipe is turned into a test assertion failure rather than an
		// unexplained exception.
		HarvestRecipe muddy = HarvestRecipes.find(helper.getLevel(), MUDDY_IRON).orElseThrow(
				() -> helper.assertionException("the muddy_iron recipe did not load"));
		HarvestRecipe.FluidInput input = muddy.drillingFluid().orElseThrow(
				() -> helper.assertionException("the recipe has no drilling fluid"));
		helper.assertValueEqual(input.amount(), 250, "the recipe's mB per operation");
		// `serving` holds fluid holders; the check passes if any of them is the Drilling Mud
		// source.
		helper.assertTrue(input.serving().stream().anyMatch(
						fluid -> fluid.value() == DrillingMud.SOURCE.get()),
				"#fieldworks:drilling_fluids does not serve a recipe naming it");
		// Calls `orElseThrow` with no message, so a missing iron_nuggets recipe fails the test
		// with a plain exception.
		helper.assertTrue(HarvestRecipes.find(helper.getLevel(), Identifier.fromNamespaceAndPath(
				"fieldworks", "gametest/iron_nuggets")).orElseThrow().drillingFluid().isEmpty(),
				"a recipe that names no drilling fluid has one");
		// Each JSON must be refused with an error that contains the given word. A backslash at a
		// line end in the text block joins that line to the next.
		expectRefused(helper, "a drilling fluid of 0 mB", "amount", """
				{"type": "fieldworks:harvesting", "source": "fieldworks:iron_ore", \
				"result": "minecraft:iron_nugget", "duration": 20,
				 "drilling_fluid": {"fluid": "fieldworks:drilling_mud", "amount": 0}}""");
		expectRefused(helper, "a drilling fluid naming no fluid", "fluid", """
				{"type": "fieldworks:harvesting", "source": "fieldworks:iron_ore", \
				"result": "minecraft:iron_nugget", "duration": 20,
				 "drilling_fluid": {"fluid": [], "amount": 250}}""");
		expectRefused(helper, "a drilling fluid that is no fluid", "no_such_fluid", """
				{"type": "fieldworks:harvesting", "source": "fieldworks:iron_ore", \
				"result": "minecraft:iron_nugget", "duration": 20,
				 "drilling_fluid": {"fluid": "fieldworks:no_such_fluid", "amount": 250}}""");
		helper.succeed();
	}

	/// A held recipe naming a fluid outside `#fieldworks:drilling_fluids` never runs on the mud
	/// in the tank and idles with `NO_FLUID`.
	private static void neverRunsOnAForeignFluid(GameTestHelper helper) {
		// The held recipe `watery_iron` names a fluid outside the tag while 1000 mB of mud sits in
		// the tank. Over 41 ticks neither the ore nor the mud may change.
		int initial = HarvesterTests.ore(helper, OreResource.IRON, CENTRE, 0);
		helper.setBlock(CHEST, Blocks.CHEST);
		HarvesterBlockEntity machine = place(helper);
		fill(helper, 1000);
		feedCoal(helper);
		machine.setHeldRecipe(Identifier.fromNamespaceAndPath(
				"fieldworks", "gametest/watery_iron"));
		HarvesterTests.tick(helper, machine, 41);
		helper.assertValueEqual(HarvesterTests.remaining(helper, CENTRE), initial,
				"the ore block's amount");
		helper.assertValueEqual(mud(helper), 1000, "mud left in the tank");
		helper.assertValueEqual(machine.idleReason(), Optional.of(OperationChoice.IdleReason.NO_FLUID),
				"the idle reason");
		helper.succeed();
	}

	/// The viewer lists muddy_iron's Drilling Mud and its 250 mB; Default recipes list no fluid.
	private static void viewerLists(GameTestHelper helper) {
		// Views are built from the server's recipe map, the same source the viewer lists from.
		List<HarvestRecipeView> views = HarvestRecipeView.all(helper.getLevel().getServer()
				.getRecipeManager().recipeMap());
		HarvestRecipeView muddy = views.stream().filter(view -> view.id().equals(MUDDY_IRON))
				.findFirst().orElseThrow(() -> helper.assertionException(
						"the viewer does not list the muddy_iron recipe"));
		// The fluids must be exactly a one-element list holding the mud source, not just contain
		// it.
		helper.assertValueEqual(muddy.fluids(), List.of(DrillingMud.SOURCE.get()),
				"the fluids the viewer lists");
		helper.assertValueEqual(muddy.fluidAmount(), 250, "the mB the viewer lists");
		// `allMatch` also passes when no view is Default.
		helper.assertTrue(views.stream().filter(HarvestRecipeView::isDefault)
						.allMatch(view -> view.fluids().isEmpty()),
				"a Default recipe lists a fluid");
		helper.succeed();
	}

	/// Decodes the JSON with the level's registries and asserts that it is refused with an error
	/// mentioning `named`.
	private static void expectRefused(GameTestHelper helper, String what, String named,
			String json) {
		// Parsing through the level's registry-aware ops lets fluid and item ids resolve against
		// that level's registries, so an unknown id fails the parse.
		DataResult<Recipe<?>> result = Recipe.CODEC.parse(
				helper.getLevel().registryAccess().createSerializationContext(JsonOps.INSTANCE),
				JsonParser.parseString(json));
		// The fallback applies only when parsing succeeded, and in that case the next assertion
		// fails first.
		String error = result.error().map(DataResult.Error::message).orElse("");
		helper.assertTrue(result.error().isPresent(), "a recipe with " + what + " was accepted");
		helper.assertTrue(error.contains(named),
				"the refusal of " + what + " does not say '" + named + "': " + error);
	}

	/// A chest for the empties and a hopper facing east into the Harvester, holding the stack.
	private static void feed(GameTestHelper helper, ItemStack stack) {
		// A chest is placed here too, so the empties have somewhere to go.
		helper.setBlock(CHEST, Blocks.CHEST);
		// Facing east is what aims the hopper at the Harvester.
		helper.setBlock(HOPPER, Blocks.HOPPER.defaultBlockState()
				.setValue(HopperBlock.FACING, Direction.EAST));
		((HopperBlockEntity) helper.getBlockEntity(HOPPER, HopperBlockEntity.class))
				.setItem(0, stack);
	}

	private static HarvesterBlockEntity place(GameTestHelper helper) {
		// Skipping blocks that are already present keeps an ore block placed at `CENTRE`
		// beforehand from being overwritten.
		if (helper.getBlockState(CENTRE).isAir()) {
			helper.setBlock(CENTRE, Blocks.STONE);
		}
		// Placed facing north; the entity is then read back from the origin.
		HarvesterTests.place(helper, Direction.NORTH);
		return (HarvesterBlockEntity) helper
				.getBlockEntity(HarvesterTests.ORIGIN, HarvesterBlockEntity.class);
	}

	/// Eight coal through the Items capability on the west face.
	private static void feedCoal(GameTestHelper helper) {
		// The amount inserted is not checked; the consumption scenarios need only enough coal to
		// keep burning.
		ResourceHandler<ItemResource> items = helper.getLevel().getCapability(
				Capabilities.Item.BLOCK, helper.absolutePos(HarvesterTests.ORIGIN.west()), Direction.WEST);
		// The coal is only delivered once the transaction commits.
		try (Transaction feeding = Transaction.openRoot()) {
			items.insert(ItemResource.of(Items.COAL), 8, feeding);
			feeding.commit();
		}
	}

	/// Puts the whole amount of mud in through the east face.
	private static void fill(GameTestHelper helper, int amount) {
		// Asserts that the whole amount was accepted, so callers must stay within the room left in
		// the 8000 mB tank.
		try (Transaction filling = Transaction.openRoot()) {
			helper.assertValueEqual(fluids(helper).insert(mudResource(), amount, filling),
					amount, "mud put into the tank");
			filling.commit();
		}
	}

	/**
	 * Builds a new resource on each call; `mud` compares resources with `equals`, not identity.
	 */
	private static FluidResource mudResource() {
		return FluidResource.of(DrillingMud.SOURCE.get());
	}

	/// The Harvester's fluid handler as seen from its east face.
	private static ResourceHandler<FluidResource> fluids(GameTestHelper helper) {
		// Queried at `ORIGIN.east()` from the east side, the face the pipe scenarios test.
		ResourceHandler<FluidResource> fluids = helper.getLevel().getCapability(
				Capabilities.Fluid.BLOCK, helper.absolutePos(HarvesterTests.ORIGIN.east()), Direction.EAST);
		helper.assertTrue(fluids != null, "the Harvester has no fluid capability");
		return fluids;
	}

	/// The mud in the Harvester, summed over every tank of the handler.
	private static int mud(GameTestHelper helper) {
		// Only tanks whose resource equals mud are counted, so other fluids and empty tanks add
		// nothing.
		ResourceHandler<FluidResource> fluids = fluids(helper);
		int mud = 0;
		for (int index = 0; index < fluids.size(); index++) {
			if (fluids.getResource(index).equals(mudResource())) {
				mud += fluids.getAmountAsInt(index);
			}
		}
		return mud;
	}
}
