// Stand-in for FML's FMLEnvironment: the physical side (always CLIENT here).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist getDist() {
        return Dist.CLIENT;
    }
}
