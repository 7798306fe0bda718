// Stand-in for Minecraft's RecipeMap: the loaded recipes by type and by id, in load order.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

public final class RecipeMap {
    public static final RecipeMap EMPTY = create(List.of());

    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType;
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey;

    private RecipeMap(Map<RecipeType<?>, List<RecipeHolder<?>>> byType,
                      Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey) {
        this.byType = byType;
        this.byKey = byKey;
    }

    /** A later holder with an id already present replaces the earlier one. */
    public static RecipeMap create(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = new LinkedHashMap<>();
        // Minecraft builds an immutable map here, which throws on a repeated id, but this stub
        // keeps the last holder instead.
        recipes.forEach(holder -> byKey.put(holder.id(), holder));
        Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();
        byKey.values().forEach(holder ->
                byType.computeIfAbsent(holder.value().getType(), type -> new ArrayList<>()).add(holder));
        return new RecipeMap(byType, byKey);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        return (Collection<RecipeHolder<T>>) (Collection<?>) byType.getOrDefault(type, List.of());
    }

    public @Nullable RecipeHolder<?> byKey(ResourceKey<Recipe<?>> key) {
        return byKey.get(key);
    }

    public Collection<RecipeHolder<?>> values() {
        return byKey.values();
    }
}
