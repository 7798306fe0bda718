package io.github.quavotor.fieldworks.network;

import io.github.quavotor.fieldworks.marker.MarkerDelivery;
import io.github.quavotor.fieldworks.marker.client.PatchMapClient;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Patch markers for one dimension, each with the amount left in its patch: new ones, and known ones whose amount
 * changed.
 */
public record PatchMarkersPacket(ResourceKey<Level> dimension, List<MarkerDelivery.Update> markers)
        implements CustomPacketPayload {
    public static final Type<PatchMarkersPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fieldworks", "patch_markers"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PatchMarkersPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ResourceKey.streamCodec(Registries.DIMENSION),
                    PatchMarkersPacket::dimension,
                    MarkerDelivery.Update.STREAM_CODEC.apply(ByteBufCodecs.list()),
                    PatchMarkersPacket::markers,
                    PatchMarkersPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Hands the markers to the client's map. */
    public static void handle(PatchMarkersPacket packet, IPayloadContext context) {
        // The map is client code: the check keeps a dedicated server from ever loading it.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            PatchMapClient.receive(packet.dimension(), packet.markers());
        }
    }
}
