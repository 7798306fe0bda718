// Stand-in for Minecraft's MappedRegistry: an insertion-ordered registry with tags and NeoForge data maps bound by the host.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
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

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<Identifier, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> unregisteredIntrusive = new IdentityHashMap<>();
    /** Every tag asked for or bound; unbound ones read as empty. */
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();
    private final Map<DataMapType<T, ?>, Map<ResourceKey<T>, ?>> dataMaps = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Registers the value under the key, binding its intrusive reference if it made one. */
    public Holder.Reference<T> register(ResourceKey<T> key, T value) {
        // Only a repeated identifier is refused, so one value can go in under two keys, and there
        // is no frozen state, unlike Minecraft, which also rejects a duplicate value and any write
        // to a frozen registry.
        if (byLocation.containsKey(key.identifier())) {
            throw new IllegalStateException("Duplicate registration of " + key);
        }
        Holder.Reference<T> reference = unregisteredIntrusive.remove(value);
        if (reference == null) {
            reference = new Holder.Reference<>(this, value);
        }
        reference.bindKey(key);
        toId.put(value, byId.size());
        byId.add(reference);
        byLocation.put(key.identifier(), reference);
        byValue.put(value, reference);
        return reference;
    }

    @Override
    public Holder.Reference<T> createIntrusiveHolder(T value) {
        // Every registry hands out intrusive holders here, unlike Minecraft, which throws for a
        // registry not made to take intrusive holders.
        return unregisteredIntrusive.computeIfAbsent(value, v -> new Holder.Reference<>(this, v));
    }

    /** Replaces all tags: each listed holder's tag set and each tag's contents are rebound. */
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        Map<Holder.Reference<T>, Set<TagKey<T>>> byHolder = new IdentityHashMap<>();
        newTags.forEach((tag, holders) -> {
            for (Holder<T> holder : holders) {
                Holder.Reference<T> reference = holder instanceof Holder.Reference<T> r ? r : byValue.get(holder.value());
                byHolder.computeIfAbsent(reference, r -> new LinkedHashSet<>()).add(tag);
            }
        });
        for (Holder.Reference<T> reference : byId) {
            reference.bindTags(Set.copyOf(byHolder.getOrDefault(reference, Set.of())));
        }
        tags.values().forEach(named -> named.bind(null));
        newTags.forEach((tag, holders) -> tags.computeIfAbsent(tag, HolderSet.Named::new).bind(List.copyOf(holders)));
    }

    /** NeoForge data map: replaces the entries of one type. */
    public void bindData(DataMapType<T, ?> type, Map<ResourceKey<T>, ?> values) {
        dataMaps.put(type, Map.copyOf(values));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A> Map<ResourceKey<T>, A> getDataMap(DataMapType<T, A> type) {
        return (Map<ResourceKey<T>, A>) dataMaps.getOrDefault(type, Map.of());
    }

    @Override
    public @Nullable T getValue(@Nullable Identifier id) {
        Holder.Reference<T> reference = id == null ? null : byLocation.get(id);
        return reference == null ? null : reference.value();
    }

    @Override
    public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference == null ? null : reference.key().identifier();
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byLocation.get(id));
    }

    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag)).filter(HolderSet.Named::isBound);
    }

    /** Lenient: a tag not bound yet is made (empty) and filled when tags are bound. */
    @Override
    public HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, HolderSet.Named::new);
    }

    @Override
    public int getId(@Nullable T value) {
        return value == null ? -1 : toId.getOrDefault(value, -1);
    }

    @Override
    public @Nullable T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    public int size() {
        return byId.size();
    }

    @Override
    public boolean containsKey(Identifier id) {
        return byLocation.containsKey(id);
    }

    @Override
    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public Stream<T> stream() {
        return byId.stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return byId.stream();
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference != null ? reference : Holder.direct(value);
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
