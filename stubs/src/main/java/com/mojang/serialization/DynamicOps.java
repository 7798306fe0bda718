// Stand-in for Mojang's DataFixerUpper DynamicOps: only a marker; every codec here works over gson JsonElement.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
