// Stand-in host: the dimensions a server is made with (their generators come from standin.worldgen.Generators).
package standin;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public final class Dimensions {
    /** A dimension: its key, heights and the attribute values that differ from the defaults. */
    public record Dimension(ResourceKey<Level> key, DimensionType type, Map<EnvironmentAttribute<?>, Object> attributes) {
    }

    /** The overworld first: the host adds the levels in this order. */
    public static final List<Dimension> ALL = List.of(
            new Dimension(Level.OVERWORLD, new DimensionType(-64, 384, 384), Map.of()),
            new Dimension(Level.NETHER, new DimensionType(0, 256, 128), Map.of(EnvironmentAttributes.FAST_LAVA, true)));
}
