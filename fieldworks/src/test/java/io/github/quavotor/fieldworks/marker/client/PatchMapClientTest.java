/*
 * Checks the client marker map end to end. A patch markers packet is sent twice to the host's
 * player and lands in PatchMapClient's list for the Nether. Its amount turns into a short label,
 * registered renderers hear of a change only once, and logging out empties the list.
 */
package io.github.quavotor.fieldworks.marker.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.quavotor.fieldworks.marker.MarkerDelivery;
import io.github.quavotor.fieldworks.marker.PatchMarker;
import io.github.quavotor.fieldworks.network.PatchMarkersPacket;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import standin.ClientHost;
import standin.Host;

class PatchMapClientTest {

    @Test
    void markersSentToThePlayerReachTheMapUntilLogout() {
        Host host = Host.start();
        AtomicInteger told = new AtomicInteger();
        // Each renderer notification adds one, so the count shows how many times the shown set
        // changed.
        PatchMapClient.addRenderer(told::incrementAndGet);
        PatchMarker marker = new PatchMarker("iron", 1_000, 70, -2_000, 5_000);
        PatchMarkersPacket packet = new PatchMarkersPacket(Level.NETHER,
                List.of(new MarkerDelivery.Update(marker, 1_234)));

        PacketDistributor.sendToPlayer(host.player(), packet);
        // The second send is identical to the first, so it takes the path where nothing changes.
        PacketDistributor.sendToPlayer(host.player(), packet);

        assertEquals(List.of(new PatchMapClient.Shown(marker, 1_234)), PatchMapClient.shown(Level.NETHER));
        // An amount of 1,234 is labelled as 1.2k.
        assertEquals("1.2k", PatchMapClient.shown(Level.NETHER).getFirst().label());
        // The same amount again changes nothing, so renderers are told once.
        assertEquals(1, told.get());

        ClientHost.logout();

        assertTrue(PatchMapClient.shown(Level.NETHER).isEmpty());
    }
}
