// Stand-in for FML's FMLEnvironment: the physical side; CLIENT unless the host says otherwise.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }

    public static Dist getDist() {
        return dist;
    }

    /** Stand-in only: set by the host before it constructs the mods. */
    public static void setDist(Dist side) {
        dist = side;
    }
}
