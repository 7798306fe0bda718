// Stand-in for Jade's FluidView: one tank as the client shows it.
package snownee.jade.api.view;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluids;

import snownee.jade.api.fluid.JadeFluidObject;

public class FluidView {
    public final Component fluidName;
    public final String current;
    public final String max;

    private FluidView(Component fluidName, String current, String max) {
        this.fluidName = fluidName;
        this.current = current;
        this.max = max;
    }

    /** The usual view: the fluid's name (or "empty") and amount against capacity, in millibuckets. */
    public static FluidView readDefault(Data data) {
        JadeFluidObject fluid = data.fluid();
        boolean empty = fluid.type() == Fluids.EMPTY || fluid.amount() <= 0;
        Component name = empty ? Component.translatable("jade.fluid.empty") : fluid.type().getFluidType().getDescription();
        long amount = empty ? 0 : fluid.amount();
        return new FluidView(name, amount + " mB", data.capacity() + " mB");
    }

    /** What the server sends for one tank. */
    public record Data(JadeFluidObject fluid, long capacity) {
    }
}
