// Stand-in for Minecraft's Climate: only the Sampler a biome source is asked with.
package net.minecraft.world.level.biome;

import net.minecraft.world.level.levelgen.RandomState;

public final class Climate {
    /** Stand-in: gives biome sources the level's noises (the real one holds climate density functions). */
    public record Sampler(RandomState randomState) {
    }
}
