// Stand-in for Minecraft's BlockAndTintGetter: a block getter renderers read light from (no tint here).
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
