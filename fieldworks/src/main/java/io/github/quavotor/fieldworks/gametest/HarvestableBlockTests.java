package io.github.quavotor.fieldworks.gametest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

/**
 * Harvesters on vanilla ores: a plain ore block is broken and its loot collected, while an ore block of the mod's own
 * is drawn from instead.
 */
final class HarvestableBlockTests {
  /**
   * The ore block sits directly under the machine, in the middle of its footprint.
   */
  private static final BlockPos CENTRE = HarvesterTests.ORIGIN.below();
  /**
   * The output chest sits two blocks north, the side the machine is placed facing.
   */
  private static final BlockPos CHEST = HarvesterTests.ORIGIN.relative(Direction.NORTH, 2);

  private HarvestableBlockTests() {}

  static void register(FieldworksGameTests.Registrar tests) {
    // The 200 ticks are only a timeout; the test passes as soon as its conditions hold.
    tests.test("a_burner_harvester_breaks_a_vanilla_ore_to_air_and_its_loot_reaches_the_chest", 200,
        helper -> breaks(helper, Blocks.IRON_ORE, Items.RAW_IRON));
    tests.test("a_burner_harvester_breaks_diamond_ore_which_needs_a_better_pick_by_hand", 200,
        helper -> breaks(helper, Blocks.DIAMOND_ORE, Items.DIAMOND));
    // An ore block tagged as a vanilla ore is drawn, never broken.
    tests.test("a_burner_harvester_draws_an_ore_block_tagged_c_ores_and_never_breaks_it", 200,
        HarvestableBlockTests::drawsOreBlock);
    tests.test("a_burner_harvester_works_an_ore_block_and_a_harvestable_block_in_turn_and_skips_other_blocks", 400,
        HarvestableBlockTests::mixedFootprint);
  }

  /** The block leaves the world and its loot comes out of it into the linked chest. */
  private static void breaks(GameTestHelper helper, Block ore, Item loot) {
    helper.setBlock(CENTRE, ore);
    feed(helper);
    helper.succeedWhen(() -> {
      // Exactly one loot item is expected, so a double collection or a second break fails the
      // test.
      helper.assertValueEqual(HarvesterTests.count(helper, CHEST, loot), 1, "loot in the chest");
      helper.assertBlockPresent(Blocks.AIR, CENTRE);
      // And no strays — the drop was collected, not left on the ground.
      helper.assertItemEntityNotPresent(loot);
    });
  }

  /** An ore block tagged as a vanilla ore is mined as an ore: nothing breaks, the deposit just empties. */
  private static void drawsOreBlock(GameTestHelper helper) {
    // The returned value is the deposit's starting amount, which the assertions count down from.
    int initial = HarvesterTests.ore(helper, CENTRE, 0);
    feed(helper);
    helper.succeedWhen(() -> {
      int arrived = HarvesterTests.count(helper, CHEST, Items.RAW_IRON);
      // Wait for a couple of draws.
      helper.assertTrue(arrived >= 2, arrived + " raw iron in the chest, waiting for 2");
      // Every raw iron in the chest must have come off the deposit, one unit per item drawn.
      helper.assertValueEqual(HarvesterTests.remaining(helper, CENTRE), initial - arrived, "the ore block's amount");
    });
  }

  /**
   * One Harvester works both kinds of block: the ore block in its footprint is drawn from while the diamond ore is
   * broken, and the dirt is skipped.
   */
  private static void mixedFootprint(GameTestHelper helper) {
    // The dirt and the diamond ore go in the machine's footprint, at the same height as the ore
    // block.
    BlockPos dirt = new BlockPos(4, 1, 3);
    BlockPos diamond = new BlockPos(5, 1, 5);
    int initial = HarvesterTests.ore(helper, CENTRE, 0);
    helper.setBlock(dirt, Blocks.DIRT);
    helper.setBlock(diamond, Blocks.DIAMOND_ORE);
    feed(helper);
    helper.succeedWhen(() -> {
      helper.assertValueEqual(HarvesterTests.count(helper, CHEST, Items.DIAMOND), 1, "diamonds in the chest");
      helper.assertBlockPresent(Blocks.AIR, diamond);
      // The dirt was never touched.
      helper.assertBlockPresent(Blocks.DIRT, dirt);
      // The count is taken as the fall in the deposit, not as items in the chest, because diamonds
      // go to the same chest.
      int drawn = initial - HarvesterTests.remaining(helper, CENTRE);
      helper.assertTrue(drawn >= 2, "the ore block was drawn " + drawn + " times, waiting for 2");
    });
  }

  /** A chest for the output, coal from a real hopper, and the machine placed facing north. */
  private static void feed(GameTestHelper helper) {
    helper.setBlock(CHEST, Blocks.CHEST);
    // The hopper sits two blocks west and points east, into the side where the machine takes
    // items.
    BlockPos hopper = HarvesterTests.ORIGIN.relative(Direction.WEST, 2);
    helper.setBlock(hopper, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST));
    ((HopperBlockEntity) helper.getBlockEntity(hopper, HopperBlockEntity.class)).setItem(0, new ItemStack(Items.COAL, 8));
    HarvesterTests.place(helper, Direction.NORTH);
  }
}
