// Stand-in for Minecraft's HolderLookup: a HolderGetter that can list its elements; Provider is how registries are passed.
package net.minecraft.core;

import java.util.stream.Stream;

public interface HolderLookup<T> extends HolderGetter<T> {
    Stream<Holder.Reference<T>> listElements();

    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    interface Provider {
    }
}
