// Stand-in for Minecraft's MenuScreens: only the screen constructor type (the host keeps the registrations).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MenuScreens {
    /** Makes a menu's screen. {@code U} is bounded by Screen alone, so an implicitly typed lambda infers. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
