package io.github.quavotor.libworks.machine;

import net.neoforged.neoforge.fluids.FluidStack;

/**
 * One of a machine's fluid tanks, as a tooltip shows it.
 *
 * @param id       the tank's name, unique within its machine
 * @param stack    what the tank holds, empty when nothing
 * @param capacity how much the tank holds at most, in millibuckets
 * @param titleKey the translation key of the tank's title
 */
public record Tank(String id, FluidStack stack, int capacity, String titleKey) {
}
