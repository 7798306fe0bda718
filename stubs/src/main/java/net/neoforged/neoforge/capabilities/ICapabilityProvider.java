// Stand-in for NeoForge's ICapabilityProvider: answers a capability for an object (item stack, block entity).
package net.neoforged.neoforge.capabilities;

import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable T getCapability(O object, C context);
}
