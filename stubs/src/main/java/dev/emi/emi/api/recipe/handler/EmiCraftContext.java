// Stand-in for EMI's EmiCraftContext: the screen and inventory a craft happens in.
package dev.emi.emi.api.recipe.handler;

import dev.emi.emi.api.recipe.EmiPlayerInventory;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class EmiCraftContext<T extends AbstractContainerMenu> {
    /** Nothing the project's handler reads is kept. */
    public EmiCraftContext(AbstractContainerScreen<T> screen, EmiPlayerInventory inventory) {
    }
}
