// Stand-in for Minecraft's ValueInput: named values read from a save, with defaults for missing ones.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

public interface ValueInput {
    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    String getStringOr(String key, String fallback);

    <T> Optional<T> read(String key, Codec<T> codec);
}
