// Stand-in for Minecraft's ByteBufCodecs: the basic stream codecs over netty ByteBuf.
package net.minecraft.network.codec;

import com.mojang.datafixers.util.Either;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class ByteBufCodecs {
    /** Ints are written as their unsigned 32 bits, 7 bits a byte, so negative ints take 5 bytes. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT =
            StreamCodec.of((buffer, value) -> writeVar(buffer, value & 0xFFFFFFFFL), buffer -> (int) readVar(buffer));
    public static final StreamCodec<ByteBuf, Long> VAR_LONG =
            StreamCodec.of(ByteBufCodecs::writeVar, ByteBufCodecs::readVar);
    public static final StreamCodec<ByteBuf, Boolean> BOOL =
            StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    /** The UTF-8 byte count as a var int, then the bytes. */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buffer, value) -> {
        // Minecraft's string codec throws when a string is longer than 32767 characters, both on
        // writing and on reading. This stub checks no length.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVar(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }, buffer -> buffer.readCharSequence((int) readVar(buffer), StandardCharsets.UTF_8).toString());

    private static void writeVar(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
    }

    /**
     * Minecraft's VarInt and VarLong readers throw once a value runs past 5 or 10 bytes. This loop
     * has no limit and keeps reading while the high bit is set, and VAR_INT then keeps only the
     * low 32 bits of the result.
     */
    private static long readVar(ByteBuf buffer) {
        long value = 0;
        int shift = 0;
        byte read;
        do {
            read = buffer.readByte();
            value |= (long) (read & 0x7F) << shift;
            shift += 7;
        } while ((read & 0x80) != 0);
        return value;
    }

    /** A boolean (true for left), then that side. */
    public static <B extends ByteBuf, L, R> StreamCodec<B, Either<L, R>> either(StreamCodec<? super B, L> left,
                                                                               StreamCodec<? super B, R> right) {
        return StreamCodec.of((buffer, value) -> value.map(l -> {
            buffer.writeBoolean(true);
            left.encode(buffer, l);
            return null;
        }, r -> {
            buffer.writeBoolean(false);
            right.encode(buffer, r);
            return null;
        }), buffer -> buffer.readBoolean() ? Either.left(left.decode(buffer)) : Either.right(right.decode(buffer)));
    }

    /** A boolean (true if present), then the value. */
    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buffer, value) -> {
            buffer.writeBoolean(value.isPresent());
            value.ifPresent(present -> codec.encode(buffer, present));
        }, buffer -> buffer.readBoolean() ? Optional.of(codec.decode(buffer)) : Optional.empty());
    }

    /** The size as a var int, then each element. */
    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buffer, values) -> {
            writeVar(buffer, values.size());
            values.forEach(value -> codec.encode(buffer, value));
        }, buffer -> {
            int size = (int) readVar(buffer);
            C values = factory.apply(size);
            for (int i = 0; i < size; i++) {
                values.add(codec.decode(buffer));
            }
            return values;
        });
    }

    /** For {@code codec.apply(ByteBufCodecs.list())}. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> collection(ArrayList::new, codec);
    }

    /** A value by the var int id it is given by {@code toId}. */
    public static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return VAR_INT.map(byId::apply, toId::applyAsInt);
    }

    /** A registry entry by its numeric id in the buffer's registry access. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of(
                (buffer, value) -> buffer.writeVarInt(buffer.registryAccess().lookupOrThrow(key).getId(value)),
                buffer -> buffer.registryAccess().lookupOrThrow(key).byId(buffer.readVarInt()));
    }

    /** A tag as 0 and its id, or a direct list as its size + 1 and the entries' ids, so it unwraps the same. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, HolderSet<T>> holderSet(
            ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((buffer, set) -> {
            Registry<T> registry = buffer.registryAccess().lookupOrThrow(key);
            set.unwrap().map(tag -> {
                buffer.writeVarInt(0);
                Identifier.STREAM_CODEC.encode(buffer, tag.location());
                return null;
            }, holders -> {
                buffer.writeVarInt(holders.size() + 1);
                holders.forEach(holder -> buffer.writeVarInt(registry.getId(holder.value())));
                return null;
            });
        }, buffer -> {
            Registry<T> registry = buffer.registryAccess().lookupOrThrow(key);
            int size = buffer.readVarInt() - 1;
            if (size < 0) {
                return registry.getOrThrow(TagKey.create(key, Identifier.STREAM_CODEC.decode(buffer)));
            }
            List<Holder<T>> holders = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                holders.add(registry.wrapAsHolder(registry.byId(buffer.readVarInt())));
            }
            return HolderSet.direct(holders);
        });
    }
}
