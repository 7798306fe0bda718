// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, which knows the payload channels.
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import standin.Network;

public class ServerGamePacketListenerImpl {
    public ServerGamePacketListenerImpl(ServerPlayer player) {
    }

    /** NeoForge: true for every registered payload type (the one client has them all). */
    public boolean hasChannel(CustomPacketPayload payload) {
        return Network.has(payload.type());
    }
}
