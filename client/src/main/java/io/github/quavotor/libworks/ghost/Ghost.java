package io.github.quavotor.libworks.ghost;

import net.minecraft.world.item.ItemStack;

/**
 * A faded hint drawn over an empty slot: an item the slot would take. {@code x} and {@code y} are the icon's
 * top-left corner in screen coordinates, not relative to the panel.
 */
public record Ghost(int x, int y, ItemStack stack) {
}
