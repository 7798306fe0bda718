// Stand-in for Minecraft's Item: an item kind with its registry holder, stack size, crafting remainder and default components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    /** Each block's item, filled as block items are made. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    /** An item by its registry id; unknown ids and air are refused. */
    public static final Codec<Holder<Item>> CODEC = Identifier.CODEC.comapFlatMap(Item::byId,
            item -> BuiltInRegistries.ITEM.getKey(item.value()));

    private final Holder.Reference<Item> builtInRegistryHolder = BuiltInRegistries.ITEM.createIntrusiveHolder(this);
    private final String descriptionId;
    private final int maxStackSize;
    private final @Nullable Item craftingRemainingItem;
    /** Components every stack of this item has unless it sets its own; ItemStack reads them. */
    final Map<DataComponentType<?>, Object> components;

    public Item(Item.Properties properties) {
        this.descriptionId = properties.id.identifier()
                .toLanguageKey(properties.blockDescriptionPrefix ? "block" : "item");
        this.maxStackSize = properties.maxStackSize;
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.components = Map.copyOf(properties.components);
    }

    private static DataResult<Holder<Item>> byId(Identifier id) {
        return BuiltInRegistries.ITEM.get(id)
                .filter(item -> item.value() != Items.AIR)
                .map(item -> DataResult.<Holder<Item>>success(item))
                .orElseGet(() -> DataResult.error(() -> "Unknown item or air: " + id));
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(descriptionId);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** What is left behind when this item is used up in crafting or burned, or null. */
    public @Nullable ItemStackTemplate getCraftingRemainder() {
        return craftingRemainingItem == null ? null : new ItemStackTemplate(craftingRemainingItem.builtInRegistryHolder(), 1);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return builtInRegistryHolder.unwrapKey().map(key -> key.identifier().toString()).orElse("?");
    }

    /** The settings an item is built from; every chain method returns this. */
    public static class Properties {
        @Nullable ResourceKey<Item> id;
        int maxStackSize = 64;
        @Nullable Item craftingRemainingItem;
        boolean blockDescriptionPrefix;
        final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        /** Names the item "block.ns.path" after its id, as block items are named. */
        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
