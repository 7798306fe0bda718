// Stand-in for NeoForge's RegisterMenuScreensEvent: the mod-bus event where menu types get their screens.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;

import standin.ClientHost;

public class RegisterMenuScreensEvent extends Event {
    public <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, MenuScreens.ScreenConstructor<M, U> constructor) {
        // A repeat registration for one menu type silently replaces the earlier one here, where
        // vanilla throws.
        ClientHost.SCREENS.put(type, constructor);
    }
}
