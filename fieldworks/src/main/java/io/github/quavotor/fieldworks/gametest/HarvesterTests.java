package io.github.quavotor.fieldworks.gametest;

import com.mojang.authlib.GameProfile;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.harvester.TierBlock;
import io.github.quavotor.fieldworks.ore.OreBlock;
import io.github.quavotor.fieldworks.ore.OreDelta;
import io.github.quavotor.fieldworks.ore.OreMining;
import io.github.quavotor.fieldworks.ore.OreResource;
import io.github.quavotor.groundworks.Footprint;
import io.github.quavotor.groundworks.Rotate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** The Harvester is one machine, every face, every rotation. */
final class HarvesterTests {
    /** The pivot the footprint rotates about.
     *  Package-visible for {@link HarvesterWellTests}. */
    static final BlockPos ORIGIN = new BlockPos(4, 2, 4);

    private HarvesterTests() {}

    /**
     * The three scenarios share ORIGIN as the Harvester's pivot and the helpers below, which
     * HarvesterWellTests reuses.
     */
    static void register(FieldworksGameTests.Registrar tests) {
        tests.test("a_burner_harvester_places_rotates_and_breaks_as_one_footprint", 20,
                HarvesterTests::wholeFootprint);
        tests.test("a_burner_harvester_fed_coal_by_hopper_draws_its_layer_into_the_chest_at_its_output_face", 200,
                HarvesterTests::drawsIntoTheChest);
        tests.test("a_burner_harvester_with_a_full_chest_stops_and_drops_nothing", 20,
                HarvesterTests::stopsWhenFull);
    }

    /** The footprint is one structure: one right-click in, one Rotate in Place
     *  around, one break out, leaving nothing behind. */
    private static void wholeFootprint(GameTestHelper helper) {
        // Under the pivot, so the Harvester comes up standing on it.
        helper.setBlock(ORIGIN.below(), Blocks.STONE);

        // place() has already checked the full footprint stands facing north, so any change after
        // the rotate comes from Rotate alone.
        FakePlayer player = place(helper, Direction.NORTH);

        // A click on a footprint cell turns the whole footprint.
        Rotate.press(player, helper.absolutePos(ORIGIN.above().west()), false);
        // The pivot's FACING is read back instead of assumed, so the test accepts whichever
        // non-north direction Rotate in Place picks.
        Direction turned = helper.getBlockState(ORIGIN).getValue(Footprint.FACING);
        helper.assertTrue(turned != Direction.NORTH,
                "Rotate in Place left the Harvester facing north");
        // Every cell must match the turned facing, not only the pivot, or the footprint has torn
        // apart.
        expectStanding(helper, turned, TierBlock.HARVESTER_1);

        // A break over a rim cell: the whole footprint goes, one Harvester drops.
        player.gameMode.destroyBlock(helper.absolutePos(ORIGIN.above(2).south().east()));
        // The positions are taken for the turned facing; checking the north positions would test
        // the wrong cells once the footprint is rotated.
        for (BlockPos pos : footprint().positions(helper.absolutePos(ORIGIN), turned)) {
            helper.assertTrue(helper.getLevel().getBlockState(pos).isAir(),
                    "the break left " + helper.getLevel().getBlockState(pos) + " at " + pos);
        }
        Item item = Harvesters.item(TierBlock.HARVESTER_1).get();
        // Counts are summed across all item entities, so exactly 1 catches both a missing drop and
        // one drop per broken cell.
        int dropped = helper.getEntities(EntityType.ITEM).stream()
                .map(ItemEntity::getItem)
                .filter(stack -> stack.is(item))
                .mapToInt(ItemStack::getCount)
                .sum();
        helper.assertTrue(dropped == 1, "the break dropped " + dropped + " Harvesters, not 1");
        helper.succeed();
    }

    /** The whole automation loop: a hopper feeds coal to a Harvester, which draws
     *  from the ore in its layer into a chest at the output face. Ore beside and
     *  below the layer is left alone. */
    private static void drawsIntoTheChest(GameTestHelper helper) {
        // The last block holds a single unit: drawing it consumes the block.
        BlockPos last = new BlockPos(3, 1, 3);
        // The layer is y=1, one below the pivot: the 3x3 cells at x and z 3..5. The block beside
        // (x=6) and the block below (y=0) lie outside it.
        BlockPos centre = ORIGIN.below();
        BlockPos corner = new BlockPos(5, 1, 5);
        BlockPos beside = new BlockPos(6, 1, 4);
        BlockPos below = new BlockPos(4, 0, 4);
        // The later assertions compare every block against this one value, so they rely on each
        // iron block here starting at the same amount.
        int initial = ore(helper, centre, 0);
        ore(helper, corner, 0);
        ore(helper, beside, 0);
        // Below the layer.
        ore(helper, below, 0);
        // initial - 1 already taken leaves exactly one unit, so a single draw turns this block to
        // stone.
        ore(helper, last, initial - 1);

        // Output two blocks north of the pivot, at the north face.
        BlockPos chest = ORIGIN.relative(Direction.NORTH, 2);
        helper.setBlock(chest, Blocks.CHEST);

        // Input two blocks west of the pivot, feeding east into the west face.
        BlockPos hopper = ORIGIN.relative(Direction.WEST, 2);
        helper.setBlock(hopper, Blocks.HOPPER.defaultBlockState()
                .setValue(HopperBlock.FACING, Direction.EAST));
        HopperBlockEntity feed = (HopperBlockEntity)
                helper.getBlockEntity(hopper, HopperBlockEntity.class);
        feed.setItem(0, new ItemStack(Items.COAL, 4));

        place(helper, Direction.NORTH);

        helper.succeedWhen(() -> {
            // One unit each from the centre, the corner and the last block.
            int arrived = count(helper, chest, Items.RAW_IRON);
            // A failing assertion inside succeedWhen only means "not yet"; the check repeats until
            // it passes or the test's time runs out.
            helper.assertTrue(arrived == 3, arrived + " raw iron in the chest, waiting for 3");
            helper.assertBlockPresent(Blocks.STONE, last);
            helper.assertValueEqual(remaining(helper, centre), initial - 1, "the centre block's amount");
            helper.assertValueEqual(remaining(helper, corner), initial - 1, "the corner block's amount");
            helper.assertValueEqual(remaining(helper, beside), initial, "the amount of the block beside the layer");
            helper.assertValueEqual(remaining(helper, below), initial, "the amount of the block below the layer");
            // No raw iron may lie on the ground, so all three units must have reached the chest.
            helper.assertItemEntityNotPresent(Items.RAW_IRON);
        });
    }

    /** The chest is packed full: the Harvester stops drawing once its buffer is
     *  full, and drops nothing on the ground. */
    private static void stopsWhenFull(GameTestHelper helper) {
        // These are the same nine layer cells that drawsIntoTheChest uses.
        List<BlockPos> layer = new java.util.ArrayList<>();
        int initial = 0;
        for (int x = 3; x <= 5; x++) {
            for (int z = 3; z <= 5; z++) {
                layer.add(new BlockPos(x, 1, z));
            }
        }
        for (BlockPos pos : layer) {
            // initial is overwritten on each pass, so drawn() assumes all nine blocks start equal.
            initial = ore(helper, pos, 0);
        }

        BlockPos chest = ORIGIN.relative(Direction.NORTH, 2);
        helper.setBlock(chest, Blocks.CHEST);
        Container full = (Container) helper.getBlockEntity(chest, ChestBlockEntity.class);
        // Every slot is filled with full stacks of a different item, so the chest cannot take a
        // single raw iron.
        for (int slot = 0; slot < full.getContainerSize(); slot++) {
            full.setItem(slot, new ItemStack(Items.COBBLESTONE, 64));
        }

        place(helper, Direction.NORTH);

        // Coal straight into the west face.
        ResourceHandler<ItemResource> items = helper.getLevel()
                .getCapability(Capabilities.Item.BLOCK, helper.absolutePos(ORIGIN.west()), Direction.WEST);
        helper.assertTrue(items != null, "the Harvester has no item capability");
        try (Transaction feeding = Transaction.openRoot()) {
            // Coal goes straight into the handler instead of through a hopper, so fuel is present
            // before ticking starts and all 64 must be accepted.
            helper.assertValueEqual(items.insert(ItemResource.of(Items.COAL), 64, feeding), 64, "coal the Harvester took");
            feeding.commit();
        }
        HarvesterBlockEntity machine = (HarvesterBlockEntity) helper.getBlockEntity(ORIGIN, HarvesterBlockEntity.class);
        // The first run lets the buffer fill. The second run of 1000 ticks must then draw nothing
        // more, which shows that drawing has stopped and has not merely slowed.
        tick(helper, machine, 15000);
        int drawn = drawn(helper, layer, initial);
        tick(helper, machine, 1000);
        helper.assertTrue(drawn > 0, "the Harvester drew nothing");
        helper.assertValueEqual(drawn(helper, layer, initial), drawn, "units drawn once the buffer was full");

        // 1728 = 27 slots x 64, so the full chest was left untouched.
        helper.assertValueEqual(count(helper, chest, Items.COBBLESTONE), 1728, "cobblestone in the chest");
        helper.assertValueEqual(count(helper, chest, Items.RAW_IRON), 0, "raw iron in the full chest");
        helper.assertItemEntityNotPresent(Items.RAW_IRON);
        helper.succeed();
    }

    /** Runs the machine's server tick directly, {@code ticks} times. */
    static void tick(GameTestHelper helper, HarvesterBlockEntity machine, int ticks) {
        for (int i = 0; i < ticks; i++) {
            machine.serverTick(helper.getLevel());
        }
    }

    /** Units drawn out of a layer that started at {@code initial} each. */
    private static int drawn(GameTestHelper helper, List<BlockPos> layer, int initial) {
        int drawn = 0;
        for (BlockPos pos : layer) {
            // remaining() gives 0 for a consumed block, so a block drawn to stone counts as fully
            // drawn.
            drawn += initial - remaining(helper, pos);
        }
        return drawn;
    }

    /** Places an iron ore block at {@code rel} with {@code drawn} units already
     *  taken, and returns its initial amount.
     *  Package-visible for {@link HarvesterWellTests}. */
    static int ore(GameTestHelper helper, BlockPos rel, int drawn) {
        return ore(helper, OreResource.IRON, rel, drawn);
    }

    /** {@link #ore}, for any ore resource. */
    static int ore(GameTestHelper helper, OreResource resource, BlockPos rel, int drawn) {
        OreBlock ore = (OreBlock) FieldworksRegistries.ore(resource).get();
        helper.setBlock(rel, ore);
        BlockPos pos = helper.absolutePos(rel);
        // When drawn is 0, the chunk's delta data is left as it is.
        if (drawn > 0) {
            LevelChunk chunk = helper.getLevel().getChunkAt(pos);
            // The existing draws are copied into a HashMap so that entries for other positions
            // survive, and put() works on the copy. Positions are keyed by BlockPos.asLong().
            Map<Long, Integer> draws = new HashMap<>(chunk.getData(FieldworksRegistries.ORE_DELTA).drawn());
            draws.put(pos.asLong(), drawn);
            chunk.setData(FieldworksRegistries.ORE_DELTA, OreDelta.of(draws));
        }
        // The initial amount is read for the absolute position after the block is placed.
        return OreMining.initialAmount(helper.getLevel(), ore, pos);
    }

    /** What remains of the ore block at {@code rel}, or 0 once it is gone. */
    static int remaining(GameTestHelper helper, BlockPos rel) {
        BlockPos pos = helper.absolutePos(rel);
        // Air, stone or any other block counts as 0 remaining.
        if (helper.getLevel().getBlockState(pos).getBlock() instanceof OreBlock ore) {
            return OreMining.remaining(helper.getLevel(), pos, ore);
        }
        return 0;
    }

    static int count(GameTestHelper helper, BlockPos chest, Item item) {
        Container container = (Container) helper.getBlockEntity(chest, ChestBlockEntity.class);
        int count = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).is(item)) {
                count += container.getItem(slot).getCount();
            }
        }
        return count;
    }

    private static Footprint footprint() {
        return Harvesters.footprint(TierBlock.HARVESTER_1);
    }

    /** Places a Harvester the way a player does and checks the whole footprint
     *  stands. Package-visible for {@link HarvesterWellTests}. */
    static FakePlayer place(GameTestHelper helper, Direction facing) {
        return place(helper, facing, TierBlock.HARVESTER_1);
    }

    /** {@link #place}, of any tier. */
    static FakePlayer place(GameTestHelper helper, Direction facing, TierBlock tier) {
        FakePlayer player = new FakePlayer(helper.getLevel(),
                new GameProfile(UUID.randomUUID(), "fieldworks_harvester"));
        player.setGameMode(GameType.SURVIVAL);
        // The player looks opposite to the direction the Harvester should face.
        Vec3 feet = Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(0, 1, 0)));
        player.setPos(feet.x, feet.y, feet.z);
        // Placement turns the Harvester's front toward the player, so the player looks the
        // opposite way. For example, facing NORTH means looking south.
        player.setYRot(facing.getOpposite().toYRot());
        player.setYHeadRot(facing.getOpposite().toYRot());

        ItemStack stack = new ItemStack(Harvesters.item(tier).get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);

        BlockPos floor = helper.absolutePos(ORIGIN.below());
        // The click is on the top face of the floor cell under the pivot, with the hit point half
        // a block above its centre, on that face. This puts the Harvester on the pivot.
        player.gameMode.useItemOn(player, helper.getLevel(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor).relative(Direction.UP, 0.5),
                        Direction.UP, floor, false));
        expectStanding(helper, facing, tier);
        return player;
    }

    private static void expectStanding(GameTestHelper helper, Direction facing, TierBlock tier) {
        Footprint footprint = Harvesters.footprint(tier);
        List<BlockPos> positions = footprint.positions(helper.absolutePos(ORIGIN), facing);
        // 27 = 3 x 3 x 3, with one state for every cell.
        helper.assertTrue(positions.size() == 27,
                "a 3x3x3 footprint has " + positions.size() + " blocks");
        for (int i = 0; i < positions.size(); i++) {
            // Whole block states are compared, so both the part and the facing of each cell must
            // match.
            helper.assertTrue(helper.getLevel().getBlockState(positions.get(i)).equals(footprint.stateAt(i, facing)),
                    "block " + i + " at " + positions.get(i) + " is " + helper.getLevel().getBlockState(positions.get(i)));
        }
    }
}
