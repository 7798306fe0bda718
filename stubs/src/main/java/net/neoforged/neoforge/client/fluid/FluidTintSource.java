// Stand-in for NeoForge's FluidTintSource: the tint a fluid model applies, here only a colour.
package net.neoforged.neoforge.client.fluid;

@FunctionalInterface
public interface FluidTintSource {
    /** The ARGB tint. */
    int color();
}
