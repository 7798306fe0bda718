/*
 * A payload with no fields that a client sends to ask the server to clear the recipe held by its
 * open harvester menu. Its codec writes nothing and always decodes to the shared instance. The
 * handler acts only for server players.
 */
package io.github.quavotor.fieldworks.network;

import io.github.quavotor.fieldworks.harvester.HarvesterMenu;
import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Asks the server to clear the recipe held by the harvester menu the player has open.
 */
public record ClearHeldRecipePacket() implements CustomPacketPayload {
    public static final ClearHeldRecipePacket INSTANCE = new ClearHeldRecipePacket();
    public static final Type<ClearHeldRecipePacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fieldworks", "clear_held_recipe"));

    public static final StreamCodec<ByteBuf, ClearHeldRecipePacket> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ClearHeldRecipePacket packet, IPayloadContext context) {
        // The boolean from receive is ignored here and serves only direct callers.
        if (context.player() instanceof ServerPlayer player) {
            receive(player, packet);
        }
    }

    /**
     * @return {@code true} when a recipe was actually cleared.
     */
    public static boolean receive(ServerPlayer player, ClearHeldRecipePacket packet) {
        // Nothing happens unless the open container is a HarvesterMenu, and the result is then
        // whatever clearHeld reports.
        return player.containerMenu instanceof HarvesterMenu menu && menu.clearHeld();
    }
}
