/*
 * Carries a container id and an optional held recipe from the server to a client. The codec writes
 * the id as a varint followed by the optional view. On arrival the client shows the recipe only
 * when its open harvester menu has that same id, so a packet meant for a menu that was closed or
 * replaced is dropped.
 */
package io.github.quavotor.fieldworks.network;

import io.github.quavotor.fieldworks.harvester.HarvesterMenu;
import io.github.quavotor.fieldworks.harvester.HeldRecipeView;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The held recipe of a harvester menu, shown by the client if that menu is still the one open.
 */
public record HeldRecipeSyncPacket(int containerId, Optional<HeldRecipeView> held)
        implements CustomPacketPayload {
    public static final Type<HeldRecipeSyncPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fieldworks", "held_recipe"));

    /**
     * The order of fields in composite fixes the order on the wire, so both sides decode in the
     * same sequence.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HeldRecipeSyncPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    HeldRecipeSyncPacket::containerId,
                    ByteBufCodecs.optional(HeldRecipeView.STREAM_CODEC),
                    HeldRecipeSyncPacket::held,
                    HeldRecipeSyncPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(HeldRecipeSyncPacket packet, IPayloadContext context) {
        if (context.player().containerMenu instanceof HarvesterMenu menu
                && menu.containerId == packet.containerId()) {
            menu.show(packet.held());
        }
    }

    /** Sent to this player alone, and only if their connection has this channel. */
    public static void send(ServerPlayer player, HeldRecipeSyncPacket packet) {
        // A null connection, or one without this channel, skips the send, so clients that never
        // registered this payload are not sent it.
        if (player.connection != null && player.connection.hasChannel(packet)) {
            PacketDistributor.sendToPlayer(player, packet);
        }
    }
}
