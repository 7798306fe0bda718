package io.github.quavotor.libworks.machine.client;

import io.github.quavotor.libworks.ghost.Ghost;
import io.github.quavotor.libworks.ghost.Ghosts;
import io.github.quavotor.libworks.ghost.client.GhostDraw;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Plain drawing for machine screens, built from fills and text only: the panel with its slot frames and ghosts,
 * labelled bars, fluid gauges, and the whole lines shown on hover. Coordinates are on screen unless a method says
 * otherwise. Stateless.
 */
public final class MachineDraw {

    /** The panel's outline and face. */
    private static final int EDGE = 0xFF555555;
    private static final int FACE = 0xFFC6C6C6;
    /** A slot's frame and well. */
    private static final int FRAME = 0xFF373737;
    private static final int WELL = 0xFF8B8B8B;
    /** What a bar or gauge shows where it is not filled. */
    private static final int TROUGH = 0xFF373737;
    private static final int LABEL = 0xFFFFFFFF;
    /** One colour for every fluid: the gauge says which fluid in its tooltip. */
    private static final int FLUID = 0xFF3F76E4;
    /** A gauge's height, which is also the height of its hover area. */
    private static final int GAUGE_HEIGHT = 12;
    /** The room a label keeps on each side inside its bar. */
    private static final int INSET = 2;
    /** A slot icon's size. */
    private static final int ICON = 16;
    private static final String ELLIPSIS = "...";

    private MachineDraw() {
    }

    /**
     * The panel at {@code left}/{@code top}, a frame for each active slot, then the ghosts of the moment.
     *
     * @param slots  the menu's slots, placed relative to the panel
     * @param millis the clock the ghosts take turns by
     */
    public static void panel(GuiGraphicsExtractor graphics, Font font, int left, int top, int width, int height,
                             List<Slot> slots, Ghosts ghosts, long millis) {
        graphics.fill(left, top, left + width, top + height, EDGE);
        graphics.fill(left + 1, top + 1, left + width - 1, top + height - 1, FACE);
        for (Slot slot : slots) {
            // Hidden slots, like the fuel slot of an electric machine, get no frame.
            if (!slot.isActive()) continue;
            int x = left + slot.x, y = top + slot.y;
            graphics.fill(x - 1, y - 1, x + ICON + 1, y + ICON + 1, FRAME);
            graphics.fill(x, y, x + ICON, y + ICON, WELL);
        }
        for (Ghost ghost : ghosts.at(millis)) {
            GhostDraw.draw(graphics, font, ghost);
        }
    }

    /**
     * A bar filled from the left by {@code fraction}, with {@code label} inside it, cut short to fit.
     *
     * @param fraction how full, clamped to 0..1
     */
    public static void bar(GuiGraphicsExtractor graphics, Font font, int x, int y, int width, int height,
                           float fraction, int argb, Component label) {
        graphics.fill(x, y, x + width, y + height, TROUGH);
        int filled = Math.round(width * Math.clamp(fraction, 0.0F, 1.0F));
        if (filled > 0) {
            graphics.fill(x, y, x + filled, y + height, argb);
        }
        // Centred on the 8 px glyph height.
        graphics.text(font, fitted(font, label, width - 2 * INSET), x + INSET, y + (height - 8) / 2, LABEL, true);
    }

    /** A 12 px gauge of a tank: filled by the amount against the capacity, and labelled with both. */
    public static void gauge(GuiGraphicsExtractor graphics, Font font, int x, int y, int width, FluidStack stack,
                             int capacity) {
        graphics.fill(x, y, x + width, y + GAUGE_HEIGHT, TROUGH);
        // A zero capacity draws an empty gauge instead of dividing by zero.
        int filled = capacity <= 0 ? 0 : (int) Math.min(width, (long) width * stack.getAmount() / capacity);
        if (filled > 0) {
            graphics.fill(x, y, x + filled, y + GAUGE_HEIGHT, FLUID);
        }
        graphics.text(font, fitted(font, amount(stack, capacity), width - 2 * INSET), x + INSET,
                y + (GAUGE_HEIGHT - 8) / 2, LABEL, true);
    }

    /** {@code line} as it fits in {@code width} px: whole, or cut short with an ellipsis, keeping its style. */
    public static Component fitted(Font font, Component line, int width) {
        String text = line.getString();
        if (font.width(text) <= width) {
            return line;
        }
        return Component.literal(font.plainSubstrByWidth(text, width - font.width(ELLIPSIS)) + ELLIPSIS)
                .withStyle(line.getStyle());
    }

    /**
     * Shows {@code line} whole as a tooltip, but only when it does not fit in {@code width}, i.e. when what is drawn
     * of it was cut short.
     */
    public static void wholeOnHover(GuiGraphicsExtractor graphics, Font font, Component line, int width, int mouseX,
                                    int mouseY) {
        if (font.width(line.getString()) > width) {
            graphics.setTooltipForNextFrame(font, line, mouseX, mouseY);
        }
    }

    /** Whether the point lies in the box; both in the same coordinates, e.g. relative to the panel. */
    public static boolean over(int x, int y, int width, int height, int mouseX, int mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** A tank's tooltip: its title, the fluid's name when there is one, and the amount against the capacity. */
    public static void fluidTooltip(GuiGraphicsExtractor graphics, Font font, Component title, FluidStack stack,
                                    int capacity, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        lines.add(title);
        if (!stack.isEmpty()) {
            lines.add(stack.getHoverName());
        }
        lines.add(amount(stack, capacity));
        graphics.setComponentTooltipForNextFrame(font, lines, mouseX, mouseY);
    }

    /** For example "250 / 8,000 mB"; grouped the same way in every locale. */
    private static Component amount(FluidStack stack, int capacity) {
        return Component.literal(String.format(Locale.ROOT, "%,d / %,d mB", stack.getAmount(), capacity));
    }
}
