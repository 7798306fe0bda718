// Stand-in for Minecraft's Holder: a value with, for registered values, its key, tags and NeoForge data maps.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

import org.jspecify.annotations.Nullable;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    Optional<ResourceKey<T>> unwrapKey();

    /** NeoForge: the key, or null for a direct holder. */
    default @Nullable ResourceKey<T> getKey() {
        return unwrapKey().orElse(null);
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
    }

    /** A registry entry; an intrusive one is made by the value's constructor and keyed when registered. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final T value;
        private @Nullable ResourceKey<T> key;
        /**
         * Tags start empty, so is() gives false before any bindTags, unlike Minecraft, which
         * throws while a reference's tags are unbound.
         */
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

        public Stream<TagKey<T>> tags() {
            return tags.stream();
        }

        public <A> @Nullable A getData(DataMapType<T, A> type) {
            return key == null ? null : owner.getDataMap(type).get(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
