// Stand-in for NeoForge's PacketDistributor: sends payloads from the server to a client.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import standin.Network;

public final class PacketDistributor {
    /** Each payload is encoded, decoded and handled on the client at once. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.toClient(player, payload);
        for (CustomPacketPayload more : payloads) Network.toClient(player, more);
    }
}
