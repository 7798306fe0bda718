package io.github.quavotor.fieldworks.network;

import io.github.quavotor.fieldworks.harvester.HarvesterMenu;
import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Asks the server to hold a harvest recipe on the harvester menu the player has open, as a recipe
 * viewer's transfer does.
 */
public record HoldRecipePacket(Identifier recipe) implements CustomPacketPayload {
    public static final Type<HoldRecipePacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fieldworks", "hold_recipe"));

    /**
     * Only the recipe id travels, so the codec works on any buffer, a plain one as well as the
     * registrar's.
     */
    public static final StreamCodec<ByteBuf, HoldRecipePacket> STREAM_CODEC =
            Identifier.STREAM_CODEC.map(HoldRecipePacket::new, HoldRecipePacket::recipe);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Packets with no server player, such as one arriving on the client side, are ignored.
     */
    public static void handle(HoldRecipePacket packet, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            receive(player, packet);
        }
    }

    /**
     * @return {@code true} when the recipe is now held.
     */
    public static boolean receive(ServerPlayer player, HoldRecipePacket packet) {
        // False when the open menu is not a harvester, or the id is not a loaded harvest recipe.
        return player.containerMenu instanceof HarvesterMenu menu && menu.hold(player, packet.recipe());
    }
}
