// Stand-in for NeoForge's RegisterFluidModelsEvent: the mod-bus event where fluids get their models.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.core.Holder;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.Event;

import standin.ClientHost;

public class RegisterFluidModelsEvent extends Event {
    @SafeVarargs
    public final void register(FluidModel.Unbaked model, Holder<Fluid>... fluids) {
        for (Holder<Fluid> fluid : fluids) ClientHost.FLUID_MODELS.put(fluid.value(), model);
    }
}
