// Stand-in for Minecraft's Biome: a bare registry entry; structures test biomes by holder and tag only.
package net.minecraft.world.level.biome;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class Biome {
    /** A biome file's contents are not read: each file makes its own biome. */
    public static final Codec<Biome> DIRECT_CODEC = Codec.of((ops, biome) -> DataResult.success(new JsonObject()),
            (ops, json) -> DataResult.success(new Biome()));

    private Biome() {
    }
}
