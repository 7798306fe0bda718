// Stand-in for Minecraft's RandomState: a level's seeded noises (own value noise), made once per level.
package net.minecraft.world.level.levelgen;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.ImprovedNoise;

public final class RandomState {
    private final PositionalRandomFactory random;
    private final Map<String, ImprovedNoise> noises = new HashMap<>();
    private final Climate.Sampler sampler = new Climate.Sampler(this);

    private RandomState(long seed) {
        this.random = new XoroshiroRandomSource(seed).forkPositional();
    }

    /** Stand-in factory: the real one also takes the noise settings, which the stand-in's terrain does not use. */
    public static RandomState create(long seed) {
        return new RandomState(seed);
    }

    public Climate.Sampler sampler() {
        return sampler;
    }

    /** Stand-in: the named terrain noise, seeded from the level seed and the name. */
    public ImprovedNoise noise(String name) {
        return noises.computeIfAbsent(name,
                key -> new ImprovedNoise(random.fromHashOf(Identifier.withDefaultNamespace(key))));
    }
}
