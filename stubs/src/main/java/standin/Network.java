// Stand-in host: the registered payloads, and their delivery between the one server and the one client.
package standin;

import io.netty.buffer.Unpooled;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.jspecify.annotations.Nullable;

/** A payload is encoded, decoded again and handed to the other side's handler at once. */
public final class Network {
    /** One registered payload type; {@code toClient} says which side handles it. */
    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
                                                       StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                       IPayloadHandler<T> handler, boolean toClient, String version) {
    }

    private static final Map<Identifier, Entry<?>> TO_CLIENT = new LinkedHashMap<>();
    private static final Map<Identifier, Entry<?>> TO_SERVER = new LinkedHashMap<>();

    public static @Nullable Player clientPlayer;
    public static @Nullable ServerPlayer serverPlayer;

    public static void register(Entry<?> entry) {
        (entry.toClient() ? TO_CLIENT : TO_SERVER).put(entry.type().id(), entry);
    }

    /** Every registered payload type, client-bound first. */
    public static Collection<Entry<?>> entries() {
        Map<Identifier, Entry<?>> all = new LinkedHashMap<>(TO_CLIENT);
        TO_SERVER.forEach((id, entry) -> all.putIfAbsent(id, entry));
        return all.values();
    }

    public static boolean has(CustomPacketPayload.Type<?> type) {
        return TO_CLIENT.containsKey(type.id()) || TO_SERVER.containsKey(type.id());
    }

    public static void toClient(ServerPlayer from, CustomPacketPayload payload) {
        deliver(TO_CLIENT, payload, from.level().registryAccess(), clientPlayer);
    }

    public static void toServer(CustomPacketPayload payload) {
        deliver(TO_SERVER, payload, serverPlayer.level().registryAccess(), serverPlayer);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(Map<Identifier, Entry<?>> side, CustomPacketPayload payload, RegistryAccess access,
                                @Nullable Player receiver) {
        Entry entry = side.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        entry.codec().encode(buf, payload);
        CustomPacketPayload decoded = (CustomPacketPayload) entry.codec().decode(buf);
        // Delivery is in-process and synchronous, unlike a real connection: the handler runs
        // inside this call with the stored player as its context, and with no receiver set the
        // payload is encoded, decoded and then dropped.
        if (receiver != null) entry.handler().handle(decoded, () -> receiver);
    }
}
