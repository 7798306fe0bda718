// Stand-in for NeoForge's DataMapsUpdatedEvent: fired on the NeoForge bus per registry after its data maps are bound.
package net.neoforged.neoforge.registries.datamaps;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class DataMapsUpdatedEvent extends Event {
    private final Registry<?> registry;
    private final UpdateCause cause;

    public DataMapsUpdatedEvent(RegistryAccess registries, Registry<?> registry, UpdateCause cause) {
        // The registries argument is dropped, unlike NeoForge's event, which returns it from
        // getRegistries.
        this.registry = registry;
        this.cause = cause;
    }

    public UpdateCause getCause() {
        return cause;
    }

    @SuppressWarnings("unchecked")
    public <T> void ifRegistry(ResourceKey<? extends Registry<T>> registryKey, Consumer<Registry<T>> action) {
        if (registry.key() == registryKey) {
            action.accept((Registry<T>) registry);
        }
    }

    public enum UpdateCause {
        SERVER_RELOAD
    }
}
