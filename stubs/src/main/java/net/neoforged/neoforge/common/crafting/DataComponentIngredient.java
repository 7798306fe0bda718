// Stand-in for NeoForge's DataComponentIngredient: the listed items, only when a data component equals a value.
package net.neoforged.neoforge.common.crafting;

import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class DataComponentIngredient extends Ingredient {
    private final DataComponentType<?> type;
    private final Object value;

    private DataComponentIngredient(DataComponentType<?> type, Object value, ItemLike... items) {
        super(items);
        this.type = type;
        this.value = value;
    }

    /** Not strict: other components of the stack do not matter. */
    public static <T> Ingredient of(DataComponentType<? super T> type, T value, ItemLike... items) {
        return new DataComponentIngredient(type, value, items);
    }

    @Override
    public boolean test(ItemStack stack) {
        return super.test(stack) && Objects.equals(stack.get(type), value);
    }
}
