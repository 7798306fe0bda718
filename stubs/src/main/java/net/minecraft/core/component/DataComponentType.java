// Stand-in for Minecraft's DataComponentType: the key of an item stack's data component, with its optional codecs.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.jspecify.annotations.Nullable;

public interface DataComponentType<T> {
    /** Null for a component that is not saved. */
    @Nullable Codec<T> codec();

    /** Null for a component that is not synchronized. */
    @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    final class Builder<T> {
        private @Nullable Codec<T> codec;
        private @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public DataComponentType<T> build() {
            return new SimpleType<>(codec, streamCodec);
        }

        // Identity equality: two types with the same codecs are still different components.
        static final class SimpleType<T> implements DataComponentType<T> {
            private final @Nullable Codec<T> codec;
            private final @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

            SimpleType(@Nullable Codec<T> codec, @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
                this.codec = codec;
                this.streamCodec = streamCodec;
            }

            @Override
            public @Nullable Codec<T> codec() {
                return codec;
            }

            @Override
            public @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
                return streamCodec;
            }

            @Override
            public String toString() {
                return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
            }
        }
    }
}
