// Stand-in for Minecraft's Ingredient: a set of items a recipe slot accepts (NeoForge's custom ones narrow test).
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;

    /** Stand-in: for NeoForge's custom ingredients, which override {@link #test}. */
    protected Ingredient(ItemLike... items) {
        this.items = Stream.of(items).map(ItemLike::asItem).toList();
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(items);
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && items.contains(stack.getItem());
    }
}
