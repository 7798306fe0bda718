/*
 * Checks that using a Harvester item stands a 27-cell footprint facing the player, that a side
 * cell gives access to the origin's item storage, and that breaking any one cell clears every cell
 * and drops a single item. place and insert are shared helpers that HarvesterWorkTest imports
 * statically. place sets the player's yaw and main-hand item before it uses the item, because the
 * placement reads both. A last placement just under the build limit must leave the world empty and
 * the item in hand.
 */
package io.github.quavotor.fieldworks.harvester;

import io.github.quavotor.groundworks.Footprint;

import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

import standin.Host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Harvester footprint is placed whole, answers as one machine on its cells, and breaks whole. */
class HarvesterFootprintTest {

    /** A player facing the way opposite to {@code facing} uses the tier's item on top of the block under {@code origin}. */
    static void place(Host host, BlockPos origin, TierBlock tier, Direction facing) {
        // Yaw is the opposite direction's 2D index times 90 degrees. For EAST the opposite, WEST,
        // has index 1, so yaw 90 turns the player to look west, and the machine faces back east
        // toward them.
        host.player().setYRot(facing.getOpposite().get2DDataValue() * 90);
        host.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Harvesters.item(tier).get()));
        // Using the item on the top face of the block under origin makes origin the placed
        // position.
        host.useItemOn(origin.below(), Direction.UP);
    }

    /**
     * Offers count of item to the item handler at cell through its west side, commits, and returns
     * how many were accepted, which may be fewer than count. The code expects a handler to exist
     * at cell.
     */
    static int insert(ServerLevel level, BlockPos cell, Item item, int count) {
        ResourceHandler<ItemResource> items = level.getCapability(Capabilities.Item.BLOCK, cell, Direction.WEST);
        try (Transaction feeding = Transaction.openRoot()) {
            int taken = items.insert(ItemResource.of(item), count, feeding);
            // Without the commit, closing the root transaction would roll the insert back and
            // nothing would stay in the machine.
            feeding.commit();
            return taken;
        }
    }

    @Test
    void theItemStandsAllCellsFacingThePlayerAndBreakingAnyCellTakesThemAllForOneItem() {
        Host host = Host.start();
        ServerLevel level = host.level();
        BlockPos origin = new BlockPos(40, 150, 40);
        place(host, origin, TierBlock.HARVESTER_1, Direction.EAST);

        Footprint footprint = Harvesters.footprint(TierBlock.HARVESTER_1);
        List<BlockPos> cells = footprint.positions(origin, Direction.EAST);
        // A 3 by 3 by 3 footprint gives 27 positions.
        assertEquals(27, cells.size());
        for (int index = 0; index < cells.size(); index++) {
            // positions and stateAt share one index order, so cell i must hold exactly the state
            // the footprint defines for index i.
            assertEquals(footprint.stateAt(index, Direction.EAST), level.getBlockState(cells.get(index)), "cell " + index);
        }
        assertEquals(Direction.EAST, level.getBlockState(origin).getValue(Footprint.FACING));
        // The survival player's single item is used up by a successful placement.
        assertTrue(host.player().getMainHandItem().isEmpty(), "a survival player spends the item");

        // A side cell takes fuel for the origin's block entity.
        assertEquals(64, insert(level, origin.relative(Direction.WEST), Items.COAL, 64));

        // This is a top corner two layers above origin, not origin itself, so the check shows that
        // any cell takes down the whole machine.
        host.breakBlock(origin.offset(1, 2, 1));
        for (BlockPos cell : cells) {
            BlockState left = level.getBlockState(cell);
            assertTrue(left.isAir(), "left " + left + " at " + cell);
        }
        Item harvester = Harvesters.item(TierBlock.HARVESTER_1).get();
        // Counts are summed over every item entity holding the harvester, so a second entity or a
        // stack of two would fail the check.
        int dropped = StreamSupport.stream(level.getAllEntities().spliterator(), false)
                .filter(entity -> entity instanceof ItemEntity item && item.getItem().is(harvester))
                .mapToInt(entity -> ((ItemEntity) entity).getItem().getCount())
                .sum();
        assertEquals(1, dropped);

        // Under the build limit, where the top layer would not fit, nothing stands and the item is kept.
        BlockPos high = new BlockPos(40, level.getMaxY() - 1, 40);
        place(host, high, TierBlock.HARVESTER_1, Direction.EAST);
        assertTrue(level.getBlockState(high).isAir(), "a footprint stood under the build limit");
        // The refused placement leaves the one item in the player's hand.
        assertEquals(1, host.player().getMainHandItem().getCount());
    }
}
