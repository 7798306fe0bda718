package io.github.quavotor.fieldworks.gametest;

import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.harvester.HarvesterTier;
import io.github.quavotor.fieldworks.harvester.HarvesterTiers;
import io.github.quavotor.fieldworks.harvester.TierBlock;
import io.github.quavotor.fieldworks.ore.OreResource;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandlerUtil;
import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;

final class HarvesterPowerTests {
  /**
   * This tier is loaded from the game tests' datapack, not from the mod's built-in tiers.
   */
  private static final Identifier BOTH_KINDS = Identifier.fromNamespaceAndPath("fieldworks", "gametest/both_kinds");

  /** Ticks of work per operation, whether it is paid for in fuel or FE. */
  private static final int OPERATION_TICKS = 20;

  private HarvesterPowerTests() {}

  static void register(FieldworksGameTests.Registrar tests) {
    tests.test("an_electric_harvester_fed_fe_draws_ore_twice_as_fast_as_a_burner_harvester", 20,
        HarvesterPowerTests::twiceAsFast);
    tests.test("a_tier_that_takes_both_kinds_pays_fe_first_falls_back_to_fuel_and_finishes_a_started_burn", 20,
        HarvesterPowerTests::bothKinds);
    tests.test("one_coal_buys_a_burner_harvester_eight_operations_whether_it_draws_ore_or_breaks_harvestable_blocks", 20,
        HarvesterPowerTests::coalBuysEightOperations);
    tests.test("a_burner_harvester_exposes_no_energy_capability", 20,
        HarvesterPowerTests::burnOnlyHasNoEnergy);
    tests.test("an_electric_harvester_takes_no_fuel_from_a_hopper", 60, HarvesterPowerTests::feOnlyTakesNoFuel);
  }

  /// In the same 200 ticks the Electric Harvester on FE draws twice the units the Burner Harvester draws on coal.
  ///
  /// Both run on the same deposit, one after the other; the second count is taken off what the first left.
  private static void twiceAsFast(GameTestHelper helper) {
    BlockPos ore = HarvesterTests.ORIGIN.below();
    // Only the starting amount matters; each run's draws are measured as the fall from it.
    int initial = HarvesterTests.ore(helper, OreResource.IRON, ore, 0);
    // The Burner Harvester on two coal.
    HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
    // Two coal at eight operations each cover more than the ten operations that fit into 200
    // ticks, so fuel never limits the burner run.
    insert(helper, Items.COAL, 2);
    HarvesterTests.tick(helper, machine(helper), OPERATION_TICKS * 10);
    int harvester1Draws = initial - HarvesterTests.remaining(helper, ore);
    // The same span once more, the Electric Harvester on FE.
    helper.getLevel().destroyBlock(helper.absolutePos(HarvesterTests.ORIGIN), false);
    HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_2);
    // 50,000 FE covers 200 ticks at 40 FE a tick, 8,000 FE, with plenty to spare.
    helper.assertValueEqual(feed(helper, 50_000), 50_000, "FE the Electric Harvester took");
    HarvesterTests.tick(helper, machine(helper), OPERATION_TICKS * 10);
    // Whatever the first run drew is subtracted, leaving only the Electric Harvester's draws.
    int harvester2Draws = initial - harvester1Draws - HarvesterTests.remaining(helper, ore);
    helper.assertValueEqual(harvester1Draws, 10, "units harvester_1 drew in 200 ticks");
    helper.assertValueEqual(harvester2Draws, 20, "units harvester_2 drew in 200 ticks");
    // 200 ticks at 40 FE a tick cost 8,000 FE, so 42,000 FE must be left.
    helper.assertValueEqual((int) energy(helper).getAmountAsLong(), 50_000 - 40 * 200,
        "FE left after 200 ticks at 40 FE a tick");
    helper.succeed();
  }

  /// A tier from the game tests' datapack that takes both FE and fuel, swapped in for the Electric Harvester: it pays
  /// with FE first, falls back to fuel once the FE runs out, and finishes a started burn before spending FE again.
  private static void bothKinds(GameTestHelper helper) {
    HarvesterTier both = HarvesterTiers.get(BOTH_KINDS);
    helper.assertTrue(both != null, "the game tests' datapack tier " + BOTH_KINDS + " did not load");
    int burnTime = new ItemStack(Items.COAL).getBurnTime(null, helper.getLevel().fuelValues());
    // The burn time is turned into ticks of work. For example, a 1,600-tick burn at 200 burn per
    // operation gives 1600 × 20 / 200 = 160 ticks.
    int burnWork = burnTime * OPERATION_TICKS / both.power().burnPerOperation();
    BlockPos ore = HarvesterTests.ORIGIN.below();
    int initial = HarvesterTests.ore(helper, OreResource.IRON, ore, 0);
    // The swap lasts only as long as this try block, so other tests still get the usual Electric
    // Harvester tier.
    try (var ignored = HarvesterTiers.swapped(TierBlock.HARVESTER_2, both)) {
      HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_2);
      HarvesterBlockEntity machine = machine(helper);
      helper.assertValueEqual(insert(helper, Items.COAL, 1), 1, "coal the Harvester took");
      // More than the buffer holds is offered; only the buffer's worth is taken.
      helper.assertValueEqual(feed(helper, 1000), 400, "FE the Harvester took into its buffer of 400");
      // 400 FE at 40 FE a tick last exactly ten ticks.
      HarvesterTests.tick(helper, machine, 10);
      helper.assertValueEqual((int) energy(helper).getAmountAsLong(), 0,
          "FE left after ten ticks at 40 FE a tick");
      // The fuel wasn't touched while FE paid.
      helper.assertValueEqual(coal(helper), 1, "coal kept while FE paid");
      // Out of FE: the work goes on, paid for by the coal.
      HarvesterTests.tick(helper, machine, 10);
      helper.assertValueEqual(coal(helper), 0, "coal left once FE ran out");
      // Ten ticks on FE plus ten on coal make twenty ticks of work, which is one operation.
      helper.assertValueEqual(initial - HarvesterTests.remaining(helper, ore), 1,
          "units drawn in 20 ticks of work");
      // FE comes back mid-burn; it is kept until the burn has run out.
      helper.assertValueEqual(feed(helper, 400), 400, "FE fed back mid-burn");
      // The coal has already burned for ten of its burnWork ticks, so this runs right up to the
      // end of the burn.
      HarvesterTests.tick(helper, machine, burnWork - 10);
      helper.assertValueEqual((int) energy(helper).getAmountAsLong(), 400, "FE spent while the coal still burned");
      // The FE is only touched on the first tick after the burn ends, and that tick costs 40 of
      // it.
      HarvesterTests.tick(helper, machine, 1);
      helper.assertValueEqual((int) energy(helper).getAmountAsLong(), 360, "FE once the burn ran out");
      // Ticks of work so far: 10 on FE, plus burnWork on coal, plus 1 more on FE. Every 20 of them
      // buy one operation, whichever source paid.
      helper.assertValueEqual(initial - HarvesterTests.remaining(helper, ore), (burnWork + 11) / OPERATION_TICKS,
          "units drawn, one per " + OPERATION_TICKS + " ticks of work whatever paid for them");
    }
    helper.succeed();
  }

  /**
   * One coal pays a Burner Harvester for eight operations, whether it draws from an ore block or breaks harvestable
   * blocks.
   */
  private static void coalBuysEightOperations(GameTestHelper helper) {
    // The ore path: one coal, eight draws.
    BlockPos centre = HarvesterTests.ORIGIN.below();
    int initial = HarvesterTests.ore(helper, OreResource.IRON, centre, 0);
    HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
    insert(helper, Items.COAL, 1);
    // 200 ticks allow ten operations; the deposit may lose only eight, because one coal pays for
    // no more.
    HarvesterTests.tick(helper, machine(helper), OPERATION_TICKS * 10);
    helper.assertValueEqual(initial - HarvesterTests.remaining(helper, centre), 8, "ore draws one coal bought");

    // The break path: nine iron ores under the machine, one coal, eight of them broken.
    helper.getLevel().destroyBlock(helper.absolutePos(HarvesterTests.ORIGIN), false);
    // These are the nine positions of the 3×3 ring at the ore's height, centred under the machine.
    for (BlockPos rel : BlockPos.betweenClosed(centre.offset(-1, 0, -1), centre.offset(1, 0, 1))) {
      helper.setBlock(rel, Blocks.IRON_ORE);
    }
    HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
    insert(helper, Items.COAL, 1);
    // Twice the span is ticked, so the fuel runs out well before time does.
    HarvesterTests.tick(helper, machine(helper), OPERATION_TICKS * 20);
    int left = 0;
    for (BlockPos rel : BlockPos.betweenClosed(centre.offset(-1, 0, -1), centre.offset(1, 0, 1))) {
      if (helper.getBlockState(rel).is(Blocks.IRON_ORE)) {
        left++;
      }
    }
    // Eight broken and one left shows the coal stopped the work, not a lack of blocks.
    helper.assertValueEqual(9 - left, 8, "harvestable blocks one coal broke");
    helper.succeed();
  }

  /**
   * The Burner Harvester carries no energy capability at all: at three of its positions, asked with no face and on
   * every face, the answer is null.
   */
  private static void burnOnlyHasNoEnergy(GameTestHelper helper) {
    helper.setBlock(HarvesterTests.ORIGIN.below(), Blocks.STONE);
    HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
    // Three different positions are checked, including the one where the other tiers answer for
    // energy.
    for (BlockPos rel : new BlockPos[] {HarvesterTests.ORIGIN, HarvesterTests.ORIGIN.west(), HarvesterTests.ORIGIN.above(2).south().east()}) {
      helper.assertTrue(energy(helper, rel, null) == null, "the Burner Harvester has an energy capability at " + rel);
      for (Direction side : Direction.values()) {
        helper.assertTrue(energy(helper, rel, side) == null, "the Burner Harvester has an energy capability at " + rel + " on its " + side + " face");
      }
    }
    helper.succeed();
  }

  /// An Electric Harvester takes no coal, neither inserted directly nor from a hopper pointing into it.
  private static void feOnlyTakesNoFuel(GameTestHelper helper) {
    BlockPos hopper = HarvesterTests.ORIGIN.relative(Direction.WEST, 2);
    helper.setBlock(hopper, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST));
    ((HopperBlockEntity) helper.getBlockEntity(hopper, HopperBlockEntity.class)).setItem(0, new ItemStack(Items.COAL, 4));
    helper.setBlock(HarvesterTests.ORIGIN.below(), Blocks.STONE);
    HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_2);
    helper.assertValueEqual(insert(helper, Items.COAL, 1), 0, "coal the Electric Harvester took");
    helper.assertValueEqual(feed(helper, 40), 40, "FE the Electric Harvester took");
    // Give the hopper two operation spans, then all four coal must still be there.
    helper.startSequence()
        .thenIdle(OPERATION_TICKS * 2)
        .thenExecute(() -> helper.assertValueEqual(((HopperBlockEntity) helper.getBlockEntity(hopper, HopperBlockEntity.class)).getItem(0).getCount(),
            4, "coal left in the hopper"))
        .thenSucceed();
  }

  private static HarvesterBlockEntity machine(GameTestHelper helper) {
    return (HarvesterBlockEntity) helper.getBlockEntity(HarvesterTests.ORIGIN, HarvesterBlockEntity.class);
  }

  /** Inserts items through the Harvester's own item capability, the way a hopper feeds it; returns how many it took. */
  private static int insert(GameTestHelper helper, Item item, int count) {
    // The capability is looked up at the block west of the origin, on its west face, where the
    // hopper in these tests points in.
    ResourceHandler<ItemResource> items = helper.getLevel().getCapability(
        Capabilities.Item.BLOCK, helper.absolutePos(HarvesterTests.ORIGIN.west()), Direction.WEST);
    helper.assertTrue(items != null, "the Harvester has no item capability");
    // The insert takes effect only once the transaction is committed. The result is returned after
    // the commit.
    try (Transaction feeding = Transaction.openRoot()) {
      int taken = items.insert(ItemResource.of(item), count, feeding);
      feeding.commit();
      return taken;
    }
  }

  /// The coal still held in the Harvester's item slots.
  private static int coal(GameTestHelper helper) {
    ResourceHandler<ItemResource> items = helper.getLevel().getCapability(
        Capabilities.Item.BLOCK, helper.absolutePos(HarvesterTests.ORIGIN.west()), Direction.WEST);
    int coal = 0;
    // Every slot is summed, since coal may be spread across more than one.
    for (int index = 0; index < items.size(); index++) {
      if (items.getResource(index).is(Items.COAL)) {
        coal += items.getAmountAsInt(index);
      }
    }
    return coal;
  }

  /** Moves FE into the Harvester's own energy capability from an ample supply; returns how much it took. */
  private static int feed(GameTestHelper helper, int amount) {
    // Capacity and limits of a million are more than any feed here asks for, so the supply itself
    // never caps the amount moved.
    SimpleEnergyHandler supply = new SimpleEnergyHandler(1_000_000, 1_000_000, 1_000_000, 1_000_000);
    return EnergyHandlerUtil.move(supply, energy(helper), amount, null);
  }

  private static EnergyHandler energy(GameTestHelper helper) {
    EnergyHandler energy = energy(helper, HarvesterTests.ORIGIN.west(), Direction.WEST);
    helper.assertTrue(energy != null, "the Harvester has no energy capability");
    return energy;
  }

  /** The energy capability at a relative position and face, or null if none answers there. */
  private static @Nullable EnergyHandler energy(GameTestHelper helper, BlockPos rel, @Nullable Direction side) {
    return helper.getLevel().getCapability(Capabilities.Energy.BLOCK, helper.absolutePos(rel), side);
  }
}
