// Stand-in for Minecraft's DefaultedMappedRegistry: a MappedRegistry whose misses fall back to the default entry.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final Identifier defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = Identifier.parse(defaultKey);
    }

    @Override
    public T getValue(@Nullable Identifier id) {
        T value = super.getValue(id);
        return value != null ? value : super.getValue(defaultKey);
    }

    @Override
    public Identifier getKey(T value) {
        Identifier id = super.getKey(value);
        return id != null ? id : defaultKey;
    }

    @Override
    public T byId(int id) {
        T value = super.byId(id);
        return value != null ? value : super.getValue(defaultKey);
    }
}
