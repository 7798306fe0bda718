// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu, drawn around a centred panel.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    private static final int LABEL_COLOR = 0xFF404040;

    protected final T menu;
    protected int imageWidth;
    protected int imageHeight;
    protected int leftPos;
    protected int topPos;
    protected int inventoryLabelY;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    public T getMenu() {
        return menu;
    }

    /** Centres the panel. */
    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public final void tick() {
        // containerTick runs every tick with no check, unlike Minecraft, which closes the
        // container instead when the player is dead or removed.
        containerTick();
    }

    protected void containerTick() {
    }

    /** Background, then items and labels relative to the panel, then widgets, then the tooltip. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        // Only the slot items are drawn, with no highlight on the hovered slot and no carried
        // stack at the mouse, unlike Minecraft, which draws both.
        for (Slot slot : menu.slots) {
            if (slot.isActive() && slot.hasItem()) graphics.item(slot.getItem(), slot.x, slot.y);
        }
        extractLabels(graphics, mouseX, mouseY);
        graphics.pose().popMatrix();
        extractWidgets(graphics, mouseX, mouseY, partialTick);
        extractTooltip(graphics, mouseX, mouseY);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, 8, 6, LABEL_COLOR, false);
        graphics.text(font, Component.translatable("container.inventory"), 8, inventoryLabelY, LABEL_COLOR, false);
    }

    /** The name of the item in the slot under the mouse. */
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (Slot slot : menu.slots) {
            int x = mouseX - leftPos - slot.x, y = mouseY - topPos - slot.y;
            ItemStack stack = slot.getItem();
            if (slot.isActive() && !stack.isEmpty() && x >= 0 && y >= 0 && x < 16 && y < 16) {
                graphics.setTooltipForNextFrame(font, stack, mouseX, mouseY);
            }
        }
    }
}
