// Stand-in for Minecraft's WorldGenLevel: the level structure pieces place into (the ServerLevel itself here).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface WorldGenLevel extends LevelAccessor {
    ServerLevel getLevel();

    long getSeed();
}
