package io.github.quavotor.fieldworks.marker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.quavotor.fieldworks.marker.client.PatchMapClient;
import io.github.quavotor.fieldworks.marker.client.PatchMapClient.Shown;
import io.github.quavotor.fieldworks.ore.OreBlock;
import io.github.quavotor.fieldworks.ore.OreResource;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.ClientHost;
import standin.Host;

/** Markers through the host: chunks sent to the player record the markers of patches centred in them for the map. */
class MarkerEventsTest {

    @Test
    void markersReachTheMapAfterTheGraceOnceWithTheAmountLeftAndAgainAfterARelogOrAReload() {
        Host host = Host.start();
        ServerPlayer player = host.player();
        // Beside a stone patch centred at (-72, 24) (the seed is fixed).
        walk(player, -60, 24);
        host.tick(39);
        assertEquals(List.of(), shown());
        host.tick(1);
        PatchMarker patch = shown().getFirst().marker();
        assertEquals(List.of(new Shown(patch, patch.total())), shown());

        // To the oil field centred at (-328, -392) and back: a marker found later follows at the next send.
        walk(player, -328, -392);
        host.tick(4);
        Shown oil = shown().get(1);
        assertTrue(oil.marker().isOil() && oil.amount() > 0, oil::toString);
        walk(player, -60, 24);

        // A draw from the patch shows at the refresh on tick 100, not before.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        host.breakBlock(new BlockPos(patch.x(), patch.y() - 1, patch.z()));
        host.tick(55);
        assertEquals(patch.total(), shown().getFirst().amount());
        host.tick(1);
        List<Shown> expected = List.of(new Shown(patch, patch.total() - 1), oil);
        assertEquals(expected, shown());

        // Nothing goes out twice: a client that forgot gets nothing back until the player logs out and in.
        clientRejoins(player);
        host.tick(200);
        assertEquals(List.of(), shown());
        host.server().getPlayerList().remove(player);
        player.tickCount = 0;
        host.server().getPlayerList().placeNewPlayer(player);
        host.tick(40);
        assertEquals(expected, shown());

        // Found markers are saved: the oil field, out of view after the reload, is still sent.
        host.saveAndReload().tick(40);
        assertEquals(expected, shown());
    }

    @Test
    void inTheNetherAMinedOutQuartzBlockTurnsToNetherrackAndThePatchsMarkerShowsWhatIsLeft() {
        Host host = Host.start();
        // Over the nether's quartz patch centred at (56, 24) (the seed is fixed).
        host.travel(Level.NETHER, new BlockPos(56, 64, 24));
        ServerLevel nether = host.level();
        BlockPos ore = IntStream.range(0, 128).mapToObj(y -> new BlockPos(56, y, 24))
                .filter(pos -> nether.getBlockState(pos).getBlock() instanceof OreBlock block
                        && block.resource() == OreResource.QUARTZ).findFirst().orElseThrow();
        host.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        int draws = 0;
        for (; nether.getBlockState(ore).getBlock() instanceof OreBlock; draws++) {
            host.breakBlock(ore);
        }
        assertEquals(Blocks.NETHERRACK.defaultBlockState(), nether.getBlockState(ore));
        host.tick(40);
        Shown quartz = PatchMapClient.shown(Level.NETHER).stream()
                .filter(shown -> shown.marker().resource().equals("quartz")).findFirst().orElseThrow();
        assertEquals(quartz.marker().total() - draws, quartz.amount());
        assertEquals(Level.NETHER, host.saveAndReload().level().dimension());
    }

    private static List<Shown> shown() {
        return PatchMapClient.shown(Level.OVERWORLD);
    }

    private static void walk(ServerPlayer player, int x, int z) {
        player.setPos(x + 0.5, 80, z + 0.5);
    }

    private static void clientRejoins(ServerPlayer player) {
        ClientHost.logout();
        ClientHost.login(player);
    }
}
