// Stand-in for NeoForge's IndexModifier: sets an index of a handler outright (used by menu slots).
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;

/** Replaces what an index holds, without checks or transaction. */
@FunctionalInterface
public interface IndexModifier<T extends Resource> {
    void set(int index, T resource, int amount);
}
