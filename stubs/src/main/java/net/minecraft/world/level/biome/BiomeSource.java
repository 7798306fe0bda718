// Stand-in for Minecraft's BiomeSource: the biome at a quart position (4x4x4 blocks).
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler);

    /** Every biome this source can give; structure sets whose structures want none of them are left out. */
    public abstract Set<Holder<Biome>> possibleBiomes();
}
