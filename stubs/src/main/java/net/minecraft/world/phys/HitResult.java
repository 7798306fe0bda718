// Stand-in for Minecraft's HitResult: what a player's look or click met.
package net.minecraft.world.phys;

public abstract class HitResult {
}
