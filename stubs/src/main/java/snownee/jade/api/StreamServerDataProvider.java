// Stand-in for Jade's StreamServerDataProvider: a server data provider whose data is one value in a stream codec.
package snownee.jade.api;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.Base64;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.jspecify.annotations.Nullable;

/** The value is kept in the data under the provider's uid, as its encoded bytes (Base64 in the stand-in's tags). */
public interface StreamServerDataProvider<T extends Accessor<?>, D> extends IServerDataProvider<T> {
    /** The value to send, or null for none. */
    @Nullable D streamData(T accessor);

    StreamCodec<RegistryFriendlyByteBuf, D> streamCodec();

    @Override
    default void appendServerData(CompoundTag data, T accessor) {
        D value = streamData(accessor);
        if (value == null) return;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), accessor.getLevel().registryAccess());
        streamCodec().encode(buf, value);
        data.putString(getUid().toString(), Base64.getEncoder().encodeToString(ByteBufUtil.getBytes(buf)));
    }

    /** The value the server side wrote, read on the client. */
    default Optional<D> decodeFromData(T accessor) {
        String encoded = accessor.getServerData().getStringOr(getUid().toString(), "");
        if (encoded.isEmpty()) return Optional.empty();
        return Optional.of(streamCodec().decode(new RegistryFriendlyByteBuf(
                Unpooled.wrappedBuffer(Base64.getDecoder().decode(encoded)), accessor.getLevel().registryAccess())));
    }
}
