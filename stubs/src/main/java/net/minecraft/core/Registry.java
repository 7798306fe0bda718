// Stand-in for Minecraft's Registry: values by id, key, numeric id and tag; MappedRegistry is the one implementation.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

import org.jspecify.annotations.Nullable;

public interface Registry<T> extends Iterable<T>, HolderLookup.RegistryLookup<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable T getValue(@Nullable Identifier id);

    @Nullable Identifier getKey(T value);

    Optional<Holder.Reference<T>> get(Identifier id);

    @Override
    default Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        // Only the key's identifier is used, so a key from another registry with the same id also
        // finds an entry here, which the game's key lookup would not.
        return get(key.identifier());
    }

    default Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return get(tag).<Iterable<Holder<T>>>map(set -> set).orElse(List.of());
    }

    /** The numeric id (registration order), or -1. */
    int getId(@Nullable T value);

    @Nullable T byId(int id);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();

    Stream<T> stream();

    Holder<T> wrapAsHolder(T value);

    /** Made by a Block, Item or Fluid constructor; bound to its key when the value is registered. */
    Holder.Reference<T> createIntrusiveHolder(T value);

    /** NeoForge: the data map's entries, as bound by the host. */
    <A> Map<ResourceKey<T>, A> getDataMap(DataMapType<T, A> type);

    default Codec<T> byNameCodec() {
        return holderByNameCodec().xmap(Holder::value, this::wrapAsHolder);
    }

    default Codec<Holder<T>> holderByNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> get(id).<DataResult<Holder<T>>>map(DataResult::success).orElseGet(
                        () -> DataResult.error(() -> "Unknown registry key in " + key().identifier() + ": " + id)),
                holder -> holder.unwrapKey().orElseThrow(() -> new IllegalStateException("Unregistered " + holder))
                        .identifier());
    }

    static <T> T register(Registry<? super T> registry, ResourceKey<T> key, T value) {
        registerForHolder(registry, key, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registerForHolder(registry, ResourceKey.create(registry.key(), id), value);
        return value;
    }

    @SuppressWarnings("unchecked")
    static <T> Holder.Reference<T> registerForHolder(Registry<? super T> registry, ResourceKey<T> key, T value) {
        return ((MappedRegistry<T>) registry).register(key, value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registerForHolder(registry, ResourceKey.create(registry.key(), id), value);
    }
}
