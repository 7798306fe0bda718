// Stand-in for NeoForge's Capabilities: the item, fluid and energy capabilities.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.jspecify.annotations.Nullable;

/** Block capabilities take the side asked from (null: no side); item capabilities the item's access. */
public final class Capabilities {
    public static final class Item {
        public static final BlockCapability<ResourceHandler<ItemResource>, @Nullable Direction> BLOCK =
            new BlockCapability<>();
    }

    public static final class Fluid {
        public static final BlockCapability<ResourceHandler<FluidResource>, @Nullable Direction> BLOCK =
            new BlockCapability<>();
        public static final ItemCapability<ResourceHandler<FluidResource>, ItemAccess> ITEM = new ItemCapability<>();
    }

    public static final class Energy {
        public static final BlockCapability<EnergyHandler, @Nullable Direction> BLOCK = new BlockCapability<>();
    }
}
