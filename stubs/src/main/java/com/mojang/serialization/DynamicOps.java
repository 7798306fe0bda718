// Stand-in for Mojang's DataFixerUpper DynamicOps: only a marker; every codec here works over gson JsonElement.
package com.mojang.serialization;

/**
 * A serialization format. The stand-in has one, {@link JsonOps}; wrappers such as RegistryOps implement this for
 * JsonElement and are passed down to codecs so that registry-aware codecs can reach them.
 */
public interface DynamicOps<T> {
}
