// Stand-in for NeoForge's RegisterCapabilitiesEvent: the mod-bus event where providers are registered.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Fired once by the host after the registries are filled; providers go onto the capability objects. */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider,
                                    ItemLike... items) {
        for (ItemLike item : items) capability.register(item.asItem(), provider);
    }

    /** The provider answers at positions whose block entity has {@code type}. */
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
                                                                   BlockEntityType<BE> type,
                                                                   ICapabilityProvider<? super BE, C, T> provider) {
        capability.register(type, provider);
    }

    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider,
                                     Block... blocks) {
        for (Block block : blocks) capability.register(block, provider);
    }
}
