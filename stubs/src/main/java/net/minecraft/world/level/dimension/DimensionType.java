// Stand-in for Minecraft's DimensionType: only the heights the code reads.
package net.minecraft.world.level.dimension;

/** {@code logicalHeight} bounds what counts as inside the dimension (the nether roof sits at its top). */
public record DimensionType(int minY, int height, int logicalHeight) {
}
