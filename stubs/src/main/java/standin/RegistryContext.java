// Stand-in host: the registries that data-driven codecs resolve ids against; the host sets them while loading data.
package standin;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

public final class RegistryContext {
    private static @Nullable RegistryAccess current;

    /** Runs work with these registries current, then restores the previous ones. */
    public static <T> T with(RegistryAccess access, Supplier<T> work) {
        RegistryAccess previous = current;
        current = access;
        try {
            return work.get();
        } finally {
            current = previous;
        }
    }

    /** The current registries' one for the key, else the built-in one of that name, else null. */
    @SuppressWarnings("unchecked")
    public static <E> @Nullable Registry<E> registry(ResourceKey<? extends Registry<E>> key) {
        Registry<E> found = current == null ? null : current.<E>lookup(key).orElse(null);
        return found != null ? found : (Registry<E>) BuiltInRegistries.REGISTRY.getValue(key.identifier());
    }

    /** A holder written as its id, looked up when decoded in the current registry of that key. */
    public static <E> Codec<Holder<E>> holderCodec(ResourceKey<? extends Registry<E>> key) {
        return Codec.lazyInitialized(() -> registry(key).holderByNameCodec());
    }
}
