// Stand-in for Minecraft's GuiGraphicsExtractor: records each draw call (see standin.Drawn) instead of drawing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import standin.Drawn;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Drawn> drawn = new ArrayList<>();

    /** The transform applied to every coordinate drawn. */
    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        Vector2f from = at(x0, y0), to = at(x1, y1);
        drawn.add(new Drawn.Fill((int) from.x, (int) from.y, (int) to.x, (int) to.y, argb));
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        Vector2f at = at(x, y);
        drawn.add(new Drawn.Text(text, (int) at.x, (int) at.y, argb));
    }

    /** A component's own colour, when its style has one, wins over {@code argb}. */
    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        Integer color = text.getStyle().getColor();
        text(font, text.getString(), x, y, color == null ? argb : 0xFF000000 | color, shadow);
    }

    public void item(ItemStack stack, int x, int y) {
        Vector2f at = at(x, y);
        drawn.add(new Drawn.Item(stack.copy(), (int) at.x, (int) at.y));
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        drawn.add(new Drawn.Tooltip(List.of(text.getString()), x, y));
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        drawn.add(new Drawn.Tooltip(lines.stream().map(Component::getString).toList(), x, y));
    }

    /** An item's tooltip: here its name. */
    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        setTooltipForNextFrame(font, stack.getHoverName(), x, y);
    }

    /** Stand-in: every draw call so far, in order. */
    public List<Drawn> drawn() {
        return drawn;
    }

    private Vector2f at(int x, int y) {
        return pose.transformPosition(x, y, new Vector2f());
    }
}
