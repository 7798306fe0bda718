// Stand-in for NeoForge's NeoForgeMod: the vanilla fluid types, registered as vanilla content is.
package net.neoforged.neoforge.common;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class NeoForgeMod {
    public static final DeferredHolder<FluidType, FluidType> EMPTY_TYPE = register("empty", "block.minecraft.air");
    public static final DeferredHolder<FluidType, FluidType> WATER_TYPE = register("water", "block.minecraft.water");
    public static final DeferredHolder<FluidType, FluidType> LAVA_TYPE = register("lava", "block.minecraft.lava");

    private static DeferredHolder<FluidType, FluidType> register(String name, String descriptionId) {
        Identifier id = Identifier.withDefaultNamespace(name);
        // Only the description id is set, and it is registered when the class loads; NeoForge's
        // water and lava types also carry sounds, motion and other properties.
        Registry.register(NeoForgeRegistries.FLUID_TYPES, ResourceKey.create(NeoForgeRegistries.Keys.FLUID_TYPES, id),
                new FluidType(FluidType.Properties.create().descriptionId(descriptionId)));
        return DeferredHolder.create(NeoForgeRegistries.Keys.FLUID_TYPES, id);
    }
}
