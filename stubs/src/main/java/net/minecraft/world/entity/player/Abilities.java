// Stand-in for Minecraft's Abilities: the player's game-mode flags.
package net.minecraft.world.entity.player;

public class Abilities {
    /** True in creative: blocks break at once and drop nothing. */
    public boolean instabuild;
}
