// Stand-in for Minecraft's EnvironmentAttributes: the attributes the code reads.
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    /** True in the nether: lava flows faster there. */
    public static final EnvironmentAttribute<Boolean> FAST_LAVA = new EnvironmentAttribute<>("fast_lava", false);
}
