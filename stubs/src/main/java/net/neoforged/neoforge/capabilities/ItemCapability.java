// Stand-in for NeoForge's ItemCapability: a capability of an item stack, from providers registered per item.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** Holds the providers registered for it, per item. */
public final class ItemCapability<T, C> {
    private final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> byItem = new HashMap<>();

    ItemCapability() {
    }

    void register(Item item, ICapabilityProvider<ItemStack, C, T> provider) {
        byItem.computeIfAbsent(item, _ -> new ArrayList<>()).add(provider);
    }

    /** The first non-null answer of the providers for the stack's item; null for an empty stack. */
    public @Nullable T getCapability(ItemStack stack, C context) {
        if (stack.isEmpty()) return null;
        for (ICapabilityProvider<ItemStack, C, T> provider : byItem.getOrDefault(stack.getItem(), List.of())) {
            T found = provider.getCapability(stack, context);
            if (found != null) return found;
        }
        return null;
    }
}
