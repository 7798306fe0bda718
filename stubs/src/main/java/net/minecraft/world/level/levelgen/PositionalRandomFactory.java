// Stand-in for Minecraft's PositionalRandomFactory: random sources forked from one seed by a name.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

@FunctionalInterface
public interface PositionalRandomFactory {
    RandomSource fromHashOf(Identifier id);
}
