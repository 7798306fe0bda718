// Stand-in for Minecraft's ValueOutput: named values written into a save (see TagValueOutput).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    ValueOutput child(String key);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    <T> void store(String key, Codec<T> codec, T value);
}
