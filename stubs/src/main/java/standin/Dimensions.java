// Stand-in host: the dimensions a server is made with, and the generator each one uses.
package standin;

import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.RandomState;

import standin.worldgen.Generators;

public final class Dimensions {
    /** A dimension: its key, heights and the attribute values that differ from the defaults. */
    public record Dimension(ResourceKey<Level> key, DimensionType type, Map<EnvironmentAttribute<?>, Object> attributes) {
    }

    /** The overworld first: the host adds the levels in this order. */
    public static final List<Dimension> ALL = List.of(
            new Dimension(Level.OVERWORLD, new DimensionType(-64, 384, 384), Map.of()),
            new Dimension(Level.NETHER, new DimensionType(0, 256, 128), Map.of(EnvironmentAttributes.FAST_LAVA, true)));

    /** The dimension's generator: see {@link Generators} (the overworld may be flat). */
    public static ChunkGenerator generator(ResourceKey<Level> dimension, RegistryAccess access, long seed) {
        return Generators.generator(dimension, access);
    }

    /** The level's noises, from its seed. */
    public static RandomState randomState(ResourceKey<Level> dimension, RegistryAccess access, long seed) {
        return RandomState.create(seed);
    }
}
