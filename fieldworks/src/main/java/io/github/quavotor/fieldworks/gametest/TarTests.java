package io.github.quavotor.fieldworks.gametest;

import io.github.quavotor.fieldworks.FieldworksTags;
import io.github.quavotor.fieldworks.fluid.CrudeOil;
import io.github.quavotor.fieldworks.oil.Tar;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;

/// Crude meeting lava: a crude source sets as {@link Tar}, whichever of the two
/// was placed first, while flowing crude is left as it was, and the lava is
/// never changed. Broken by hand or by a piston, tar drops one tar, and tar is
/// tagged.
final class TarTests {
    /// Where the lava goes; the crude is placed on each side of it.
    private static final BlockPos LAVA = new BlockPos(3, 2, 3);

    /// Which of the two is placed second.
    private enum Arriving {
        /// The crude, against standing lava.
        CRUDE,
        /// The lava, against standing crude.
        LAVA
    }

    /// The state the crude is placed in.
    private enum Crude {
        /// A source block.
        SOURCE,
        /// Flowing crude at level 1.
        FLOWING
    }

    /// The piston that pushes the tar at {@link #PUSHED}.
    private static final BlockPos PISTON = new BlockPos(2, 1, 3);
    /**
     * East of the piston, since the piston faces east.
     */
    private static final BlockPos PUSHED = PISTON.east();

    /// Ticks to wait for the piston to move.
    private static final int PISTON_SETTLE = 10;

    private TarTests() {
    }

    static void register(FieldworksGameTests.Registrar tests) {
        // Every side and both orders, for a crude source and for flowing crude.
        tests.test("crude_source_placed_against_lava_sets_as_tar", 1,
            helper -> eachSide(helper, CrudeOil.BLOCK.get(), Arriving.CRUDE, Crude.SOURCE));
        tests.test("lava_placed_against_a_crude_source_sets_it_as_tar", 1,
            helper -> eachSide(helper, CrudeOil.BLOCK.get(), Arriving.LAVA, Crude.SOURCE));
        tests.test("flowing_crude_placed_against_lava_stays_crude", 1,
            helper -> eachSide(helper, CrudeOil.BLOCK.get(), Arriving.CRUDE, Crude.FLOWING));
        tests.test("lava_placed_against_flowing_crude_leaves_it_crude", 1,
            helper -> eachSide(helper, CrudeOil.BLOCK.get(), Arriving.LAVA, Crude.FLOWING));
        tests.test("another_fluid_in_c_crude_oil_sets_as_tar_too", 1, TarTests::anyCrude);
        tests.test("breaking_tar_drops_one_tar", 20, TarTests::brokenByHand);
        tests.test("piston_breaks_tar_into_one_tar", 40, TarTests::pushedByPiston);
        tests.test("tar_is_tagged_c_tar", 1, TarTests::isTagged);
        tests.test("the_crude_sources_a_viewer_shows_are_every_source_in_c_crude_oil_and_no_flowing_one", 1, TarTests::crudeSources);
    }

    private static void anyCrude(GameTestHelper helper) {
        // The test crude, in every order and state.
        for (var arriving : Arriving.values()) {
            for (var crude : Crude.values()) {
                expectEachSide(helper, TestCrude.BLOCK.get(), arriving, crude);
            }
        }
        helper.succeed();
    }

    private static void eachSide(GameTestHelper helper, LiquidBlock crudeBlock, Arriving arriving, Crude crude) {
        expectEachSide(helper, crudeBlock, arriving, crude);
        helper.succeed();
    }

    private static void expectEachSide(GameTestHelper helper, LiquidBlock crudeBlock, Arriving arriving, Crude crude) {
        var source = crude == Crude.SOURCE;
        var lava = Blocks.LAVA.defaultBlockState();
        var crudeState = source ? crudeBlock.defaultBlockState()
            : crudeBlock.defaultBlockState().setValue(LiquidBlock.LEVEL, 1);
        // All six sides, above and below included, are tried in one test, each from cleared air.
        for (var side : Direction.values()) {
            var crudeAt = LAVA.relative(side);
            if (arriving == Arriving.CRUDE) {
                // Lava first, then the crude.
                helper.setBlock(LAVA, lava);
                helper.setBlock(crudeAt, crudeState);
            } else {
                // Crude first, then the lava.
                helper.setBlock(crudeAt, crudeState);
                helper.setBlock(LAVA, lava);
            }
            // Read straight after placing, with no ticks, so the reaction must happen on
            // placement.
            var crudeAfter = helper.getBlockState(crudeAt);
            var lavaAfter = helper.getBlockState(LAVA);
            // Cleared so the next side starts from air.
            helper.setBlock(crudeAt, Blocks.AIR);
            helper.setBlock(LAVA, Blocks.AIR);
            var what = (source ? "a source" : "flowing") + " " + crudeBlock.getName().getString()
                + " on lava's " + side + " side, " + (arriving == Arriving.CRUDE ? "placed after the lava" : "with the lava placed after it");
            if (source && !crudeAfter.is(Tar.BLOCK.get())) {
                helper.fail(what + " became " + crudeAfter + ", not tar", crudeAt);
            }
            // Flowing crude must keep its exact state, level 1 included, not just stay crude.
            if (!source && !crudeAfter.equals(crudeState)) {
                helper.fail(what + " became " + crudeAfter + ", not left as it was", crudeAt);
            }
            // The lava must be unchanged in every case, source or flowing.
            if (!lavaAfter.equals(lava)) {
                helper.fail(what + " left the lava as " + lavaAfter, LAVA);
            }
        }
    }

    private static void brokenByHand(GameTestHelper helper) {
        helper.setBlock(PUSHED, Tar.BLOCK.get());
        helper.getLevel().destroyBlock(helper.absolutePos(PUSHED), true, null);
        // The check runs a tick later, once the drop exists as an item entity.
        helper.startSequence().thenExecute(() -> expectOneTar(helper, "breaking a tar block")).thenSucceed();
    }

    private static void pushedByPiston(GameTestHelper helper) {
        helper.setBlock(PUSHED, Tar.BLOCK.get());
        helper.setBlock(PISTON, Blocks.PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.EAST));
        // Powered by a redstone block beside it.
        helper.setBlock(PISTON.west(), Blocks.REDSTONE_BLOCK);
        // Ten ticks let the powered piston extend and the tar break before drops are counted.
        helper.startSequence().thenIdle(PISTON_SETTLE).thenExecute(() -> {
            if (helper.getBlockState(PUSHED).is(Tar.BLOCK.get())) {
                helper.fail("the piston left the tar standing", PUSHED);
            }
            expectOneTar(helper, "a piston pushing a tar block");
        }).thenSucceed();
    }

    private static void isTagged(GameTestHelper helper) {
        if (!new ItemStack(Tar.ITEM.get()).is(FieldworksTags.TAR)) {
            helper.fail("tar is not in " + FieldworksTags.TAR.location());
        }
        helper.succeed();
    }

    /// Every crude source fluid, and no flowing one.
    private static void crudeSources(GameTestHelper helper) {
        var expected = List.of(CrudeOil.SOURCE.get(), TestCrude.SOURCE.get());
        var sources = Tar.crudeSources();
        // Size and containsAll together demand exactly these two sources, no flowing fluid or
        // extra.
        if (sources.size() != expected.size() || !sources.containsAll(expected)) {
            helper.fail("the crude sources are " + sources + ", not " + expected);
        }
        helper.succeed();
    }

    private static void expectOneTar(GameTestHelper helper, String what) {
        // Every dropped stack counts, not just tar.
        var drops = helper.getEntities(EntityType.ITEM).stream().map(ItemEntity::getItem).toList();
        var tar = drops.stream().filter(stack -> stack.is(Tar.ITEM.get())).mapToInt(ItemStack::getCount).sum();
        // Exactly one stack of count one; a second stack of anything fails, even with one tar.
        if (tar != 1 || drops.size() != 1) {
            helper.fail(what + " dropped " + tar + " tar among " + drops.size() + " stacks, not one tar", PUSHED);
        }
    }
}
