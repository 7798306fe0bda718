// Stand-in for Minecraft's Holder: a value with, for registered values, its key, tags and NeoForge data maps.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

import org.jspecify.annotations.Nullable;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    Optional<ResourceKey<T>> unwrapKey();

    Stream<TagKey<T>> tags();

    default boolean is(Identifier id) {
        return unwrapKey().filter(key -> key.identifier().equals(id)).isPresent();
    }

    /** NeoForge: the key, or null for a direct holder. */
    default @Nullable ResourceKey<T> getKey() {
        return unwrapKey().orElse(null);
    }

    /** NeoForge: this value's entry in a data map, as bound by the host, or null. */
    default <A> @Nullable A getData(DataMapType<T, A> type) {
        return null;
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public boolean is(TagKey<T> tag) {
            return false;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return Stream.empty();
        }
    }

    /**
     * A registry entry. An intrusive reference is made by the value's constructor and gets its key when
     * registered; a stand-alone one is made by the registry. Tags are replaced by MappedRegistry.bindTags.
     */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final T value;
        private @Nullable ResourceKey<T> key;
        private Set<TagKey<T>> tags = Set.of();

        Reference(Registry<T> owner, T value) {
            this.owner = owner;
            this.value = value;
        }

        void bindKey(ResourceKey<T> key) {
            this.key = key;
        }

        void bindTags(Set<TagKey<T>> tags) {
            this.tags = tags;
        }

        public ResourceKey<T> key() {
            if (key == null) {
                throw new IllegalStateException("Trying to access unbound value key: " + value);
            }
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return tags.stream();
        }

        @Override
        public <A> @Nullable A getData(DataMapType<T, A> type) {
            return key == null ? null : owner.getDataMap(type).get(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
