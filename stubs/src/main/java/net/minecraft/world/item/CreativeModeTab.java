// Stand-in for Minecraft's CreativeModeTab: a titled tab with an icon; its contents come from BuildCreativeModeTabContentsEvent.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    public CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator) {
    }
}
