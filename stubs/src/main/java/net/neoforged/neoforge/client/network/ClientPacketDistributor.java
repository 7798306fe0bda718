// Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the client to the server.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import standin.Network;

public final class ClientPacketDistributor {
    /** Each payload is encoded, decoded and handled on the server at once. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.toServer(payload);
        for (CustomPacketPayload more : payloads) Network.toServer(more);
    }
}
