// Stand-in for EMI's WidgetHolder: a recipe page's widgets are added through it (the host asks for no page).
package dev.emi.emi.api.widget;

import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.network.chat.Component;

public interface WidgetHolder {
    SlotWidget addSlot(EmiIngredient stack, int x, int y);

    void addTexture(EmiTexture texture, int x, int y);

    void addFillingArrow(int x, int y, int time);

    void addText(Component text, int x, int y, int color, boolean shadow);
}
