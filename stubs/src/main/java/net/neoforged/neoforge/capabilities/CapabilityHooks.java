// Stand-in for NeoForge's CapabilityHooks: the capabilities NeoForge itself gives vanilla-style content.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.transfer.fluid.BucketResourceHandler;

/** Run by the host on the {@link RegisterCapabilitiesEvent} before the mods see it. */
public final class CapabilityHooks {
    /** Every bucket item (empty or filled, any mod's) gets the item fluid capability; a chest offers its slots. */
    public static void registerVanillaProviders(RegisterCapabilitiesEvent event) {
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof BucketItem) {
                event.registerItem(Capabilities.Fluid.ITEM, (stack, access) -> new BucketResourceHandler(access), item);
            }
        }
        event.registerBlockEntity(Capabilities.Item.BLOCK, ChestBlockEntity.TYPE, (chest, side) -> chest.items());
    }
}
