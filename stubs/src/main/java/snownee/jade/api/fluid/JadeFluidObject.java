// Stand-in for Jade's JadeFluidObject: an amount of a fluid, whatever the loader's fluid stack is.
package snownee.jade.api.fluid;

import net.minecraft.world.level.material.Fluid;

public record JadeFluidObject(Fluid type, long amount) {
    public static JadeFluidObject of(Fluid type, long amount) {
        return new JadeFluidObject(type, amount);
    }
}
