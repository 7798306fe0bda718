/*
 * Game tests for a Harvester over an oil well: pumping rate and decay, a well taking precedence
 * over ore, bucket filling, and what the machine's fluid handler allows. Each test builds its
 * scene with well() and the ore and placement helpers shared with HarvesterTests, then places and
 * fuels the machine through harvester(). It then either runs the server tick directly with
 * HarvesterTests.tick or waits in succeedWhen. The tank is always read through the fluid
 * capability at the cell east of the pivot. CENTRE and CHEST are offsets from
 * HarvesterTests.ORIGIN, so every scene shares that pivot.
 */
package io.github.quavotor.fieldworks.gametest;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.fluid.CrudeOil;
import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.oil.OilWellBlockEntity;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * A Harvester over an oil well: pumping, bucket filling and the fluid handler
 * it shows to its neighbours.
 */
final class HarvesterWellTests {
    /** The layer cell under the Harvester's pivot. */
    private static final BlockPos CENTRE = HarvesterTests.ORIGIN.below();
    /** Two blocks north of the pivot, at the north face. */
    private static final BlockPos CHEST =
            HarvesterTests.ORIGIN.relative(Direction.NORTH, 2);
    /** A well too rich to drain during a test. */
    private static final long RICH = 60_000_000L;

    private HarvesterWellTests() {}

    /**
     * Enlists the five tests with their tick limits; fillsBuckets gets 300 because it waits on
     * hopper transfers rather than ticking the machine by hand.
     */
    static void register(FieldworksGameTests.Registrar tests) {
        tests.test("a_burner_harvester_over_a_well_pumps_crude_into_its_tank_as_the_well_decays_to_its_floor", 20,
                HarvesterWellTests::decaysToTheFloor);
        tests.test("a_burner_harvester_over_a_well_and_ore_pumps_only_the_well", 20,
                HarvesterWellTests::wellWinsOverOre);
        tests.test("a_burner_harvester_fills_empty_buckets_from_a_hopper_and_pushes_out_crude_oil_buckets", 300,
                HarvesterWellTests::fillsBuckets);
        tests.test("a_pipe_beside_a_burner_harvester_drains_its_crude_and_cannot_fill_its_tank", 20,
                HarvesterWellTests::pipeSideDrainOnly);
        tests.test("a_burner_harvester_pushes_crude_into_the_fluid_handler_at_its_output_face_and_pulls_nothing", 20,
                HarvesterWellTests::pushesCrude);
    }

    /** The well's amount falls each cycle until it reaches its floor, while crude
     *  collects in the Harvester's tank. */
    private static void decaysToTheFloor(GameTestHelper helper) {
        // 60020 sits 20 above the level the later asserts treat as the floor, 60000, so two
        // 10-unit cycles reach it.
        OilWellBlockEntity well = well(helper, CENTRE, 60020L);
        HarvesterBlockEntity machine = harvester(helper);

        // The well offers no fluid capability, on any side.
        BlockPos wellPos = helper.absolutePos(CENTRE);
        // The null-side query is checked first, then each of the six faces, so no side may expose
        // a handler.
        helper.assertTrue(helper.getLevel().getCapability(Capabilities.Fluid.BLOCK, wellPos, null) == null,
                "the well has a fluid capability");
        for (Direction side : Direction.values()) {
            helper.assertTrue(helper.getLevel().getCapability(Capabilities.Fluid.BLOCK, wellPos, side) == null,
                    "the well has a fluid capability on its " + side + " face");
        }

        // Twenty direct ticks make one cycle here: the amount falls 60020 to 60010 and two units
        // of crude appear.
        HarvesterTests.tick(helper, machine, 20);
        helper.assertValueEqual(well.amount(), 60010L, "the well's amount after one cycle");
        helper.assertValueEqual(crude(helper), 2, "crude in the tank after one cycle");

        HarvesterTests.tick(helper, machine, 20);
        helper.assertValueEqual(well.amount(), 60000L, "the well's amount after two cycles");

        // Three more cycles at the floor leave the amount at 60000, yet crude keeps coming at two
        // per cycle: 5 × 2 = 10.
        HarvesterTests.tick(helper, machine, 60);
        helper.assertValueEqual(well.amount(), 60000L, "the well's amount after five cycles, at its floor");
        helper.assertValueEqual(crude(helper), 10, "crude in the tank after five cycles");
        helper.succeed();
    }

    /** A well in the layer beside iron ore: the Harvester pumps the well and
     *  leaves the iron untouched. */
    private static void wellWinsOverOre(GameTestHelper helper) {
        // The well goes in this corner; the centre and the opposite corner hold iron whose
        // starting amount is kept in initial.
        BlockPos corner = new BlockPos(3, 1, 3);
        BlockPos other = new BlockPos(5, 1, 5);
        int initial = HarvesterTests.ore(helper, CENTRE, 0);
        HarvesterTests.ore(helper, other, 0);
        well(helper, corner, RICH);

        BlockPos chest = CHEST;
        helper.setBlock(chest, Blocks.CHEST);
        HarvesterBlockEntity machine = harvester(helper);

        // Five operations.
        HarvesterTests.tick(helper, machine, 100);
        // 100 ticks at 20 per operation is five operations; 5000 means 1000 per operation from a
        // rich well, against two per cycle from the well near its floor in decaysToTheFloor.
        helper.assertValueEqual(crude(helper), 5000, "crude pumped in five operations");
        helper.assertValueEqual(HarvesterTests.remaining(helper, CENTRE), initial, "the centre ore block's amount");
        helper.assertValueEqual(HarvesterTests.remaining(helper, other), initial, "the corner ore block's amount");
        helper.assertValueEqual(HarvesterTests.count(helper, chest, Items.RAW_IRON), 0, "raw iron in the chest");
        helper.succeed();
    }

    /** Empty buckets in the hopper come out full, and full buckets land in the chest
     *  at the output face. */
    private static void fillsBuckets(GameTestHelper helper) {
        // The bucket path mirrors drawsIntoTheChest: well in the layer, chest north, hopper two
        // blocks west pushing east into the west face.
        well(helper, CENTRE, RICH);
        helper.setBlock(CHEST, Blocks.CHEST);
        BlockPos hopper = HarvesterTests.ORIGIN.relative(Direction.WEST, 2);
        helper.setBlock(hopper, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST));
        HopperBlockEntity feed = (HopperBlockEntity) helper.getBlockEntity(hopper, HopperBlockEntity.class);
        feed.setItem(0, new ItemStack(Items.BUCKET, 3));

        harvester(helper);

        // Retried each tick until every check holds; all three buckets must end full in the chest,
        // with no empty bucket passed through and nothing dropped.
        helper.succeedWhen(() -> {
            int filled = HarvesterTests.count(helper, CHEST, CrudeOil.BUCKET.get());
            helper.assertTrue(filled == 3, filled + " crude oil buckets in the chest, waiting for 3");
            helper.assertValueEqual(HarvesterTests.count(helper, CHEST, Items.BUCKET), 0, "empty buckets in the chest");
            helper.assertTrue(feed.isEmpty(), "the hopper still holds buckets");
            helper.assertItemEntityNotPresent(CrudeOil.BUCKET.get());
            helper.assertItemEntityNotPresent(Items.BUCKET);
        });
    }

    /** The pipe side drains the tank and takes nothing in. */
    private static void pipeSideDrainOnly(GameTestHelper helper) {
        well(helper, CENTRE, RICH);
        HarvesterBlockEntity machine = harvester(helper);
        // One 20-tick operation over the rich well puts 1000 crude in the tank, checked before the
        // pipe-side calls below.
        HarvesterTests.tick(helper, machine, 20);

        var pipeSide = fluids(helper);
        helper.assertValueEqual(crude(helper), 1000, "crude in the tank after one operation");

        // Each insert, by resource and by tank index, must return 0; the transaction is committed,
        // so anything accepted would stay and upset the later count of zero.
        try (Transaction filling = Transaction.openRoot()) {
            helper.assertValueEqual(pipeSide.insert(crudeOil(), 1000, filling), 0,
                    "crude a pipe put into the tank");
            helper.assertValueEqual(pipeSide.insert(FluidResource.of(Fluids.WATER), 1000, filling), 0,
                    "water a pipe put into the Harvester");
            for (int index = 0; index < pipeSide.size(); index++) {
                helper.assertValueEqual(pipeSide.insert(index, crudeOil(), 1000, filling), 0,
                        "crude a pipe put into tank " + index);
            }
            filling.commit();
        }
        // Extracting 1000 takes the whole tank, which the check after the block confirms is empty.
        try (Transaction draining = Transaction.openRoot()) {
            helper.assertValueEqual(pipeSide.extract(crudeOil(), 1000, draining), 1000,
                    "crude a pipe drained");
            draining.commit();
        }
        helper.assertValueEqual(crude(helper), 0, "crude left in the tank");
        helper.succeed();
    }

    /** Crude reaches a neighbouring fluid handler out of the output face, and the
     *  water already in the neighbour's first tank stays there. */
    private static void pushesCrude(GameTestHelper helper) {
        well(helper, CENTRE, RICH);
        // A test tank replaces the chest at the output face so the push target is a fluid handler
        // whose tanks can be read directly.
        helper.setBlock(CHEST, TestTank.BLOCK.get());
        TestTank.Entity tank = (TestTank.Entity) helper.getBlockEntity(CHEST, TestTank.Entity.class);
        // Water sits in the neighbour's first tank from the start.
        tank.tanks.set(0, FluidResource.of(Fluids.WATER), 1000);
        HarvesterBlockEntity machine = harvester(helper);

        // Sixty-one ticks cover three 20-tick operations plus one; the neighbour ends with 3000,
        // 1000 per operation, and the Harvester's tank is empty.
        HarvesterTests.tick(helper, machine, 61);
        // The crude goes into the second tank; the water is neither replaced nor drawn.
        helper.assertValueEqual(tank.tanks.getResource(1), crudeOil(), "the fluid in the neighbour's second tank");
        helper.assertValueEqual(tank.tanks.getAmountAsInt(1), 3000, "crude pushed into the neighbour");
        helper.assertValueEqual(tank.tanks.getResource(0), FluidResource.of(Fluids.WATER), "the fluid in the neighbour's first tank");
        helper.assertValueEqual(tank.tanks.getAmountAsInt(0), 1000, "water left in the neighbour");
        helper.assertValueEqual(crude(helper), 0, "crude left in the Harvester's tank");
        helper.succeed();
    }

    private static FluidResource crudeOil() {
        return FluidResource.of(CrudeOil.SOURCE.get());
    }

    /**
     * The block must be set first, since its block entity only exists afterwards; start(amount)
     * then gives the well its amount.
     */
    private static OilWellBlockEntity well(GameTestHelper helper, BlockPos rel, long amount) {
        helper.setBlock(rel, FieldworksRegistries.OIL_WELL.get());
        OilWellBlockEntity well = (OilWellBlockEntity) helper.getBlockEntity(rel, OilWellBlockEntity.class);
        well.start(amount);
        return well;
    }

    /** Places a level-1 Harvester facing north, on stone if the centre cell is
     *  empty, and feeds it 64 coal. */
    private static HarvesterBlockEntity harvester(GameTestHelper helper) {
        // place() clicks the top of the cell under the pivot, so that cell needs a solid block;
        // ore or a well already there is kept.
        if (helper.getBlockState(CENTRE).isAir()) {
            helper.setBlock(CENTRE, Blocks.STONE);
        }
        HarvesterTests.place(helper, Direction.NORTH);
        // Coal goes in through the west face's item capability, at the cell west of the pivot
        // queried from the west side, as in stopsWhenFull.
        ResourceHandler<ItemResource> items = helper.getLevel()
                .getCapability(Capabilities.Item.BLOCK, helper.absolutePos(HarvesterTests.ORIGIN.west()), Direction.WEST);
        helper.assertTrue(items != null, "the Harvester has no item capability");
        // Without commit the transaction rolls back on close and the machine would hold no fuel.
        try (Transaction feeding = Transaction.openRoot()) {
            helper.assertValueEqual(items.insert(ItemResource.of(Items.COAL), 64, feeding), 64, "coal the Harvester took");
            feeding.commit();
        }
        // The block entity sits at the pivot, the cell the tick helpers drive.
        return (HarvesterBlockEntity) helper.getBlockEntity(HarvesterTests.ORIGIN, HarvesterBlockEntity.class);
    }

    /** The Harvester's fluid handler, as a pipe at its east face sees it. */
    private static ResourceHandler<FluidResource> fluids(GameTestHelper helper) {
        // Queried at the cell east of the pivot from its east side; a null handler fails the test
        // here, not later with a null dereference.
        var fluids = helper.getLevel().getCapability(Capabilities.Fluid.BLOCK,
                helper.absolutePos(HarvesterTests.ORIGIN.east()), Direction.EAST);
        helper.assertTrue(fluids != null, "the Harvester has no fluid capability");
        return fluids;
    }

    /** Crude across all of the Harvester's tanks. */
    private static int crude(GameTestHelper helper) {
        // Sums only tanks whose resource equals crude, so other fluids count nothing, and the
        // result is 0 when no tank holds crude.
        var fluids = fluids(helper);
        int crude = 0;
        for (int index = 0; index < fluids.size(); index++) {
            if (fluids.getResource(index).equals(crudeOil())) {
                crude += fluids.getAmountAsInt(index);
            }
        }
        return crude;
    }
}
