// Stand-in for Minecraft's FuelValues: burn times in ticks, from a fixed vanilla table.
package net.minecraft.world.level.block.entity;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class FuelValues {
    private final Map<Item, Integer> values;

    private FuelValues(Map<Item, Integer> values) {
        this.values = values;
    }

    /** The vanilla fuels the stand-in knows; the level holds one of these. */
    public static FuelValues vanillaBurnTimes() {
        return new FuelValues(Map.of(
                Items.COAL, 1600,
                Items.CHARCOAL, 1600,
                Items.COAL_BLOCK, 16000,
                Items.LAVA_BUCKET, 20000));
    }

    public int burnDuration(ItemStack stack) {
        return values.getOrDefault(stack.getItem(), 0);
    }
}
