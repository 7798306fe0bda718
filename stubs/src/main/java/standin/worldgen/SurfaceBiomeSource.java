// Stand-in host: the overworld biome source, sea where the terrain lies below the sea level, land elsewhere.
package standin.worldgen;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

public final class SurfaceBiomeSource extends BiomeSource {
    private final Holder<Biome> land;
    private final Holder<Biome> sea;

    public SurfaceBiomeSource(Holder<Biome> land, Holder<Biome> sea) {
        this.land = land;
        this.sea = sea;
    }

    /** Decided by the surface at the quart cell's corner column, whatever the height. */
    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return Terrain.surface(sampler.randomState(), quartX << 2, quartZ << 2) < Terrain.SEA_LEVEL ? sea : land;
    }

    @Override
    public Set<Holder<Biome>> possibleBiomes() {
        return Set.of(land, sea);
    }
}
