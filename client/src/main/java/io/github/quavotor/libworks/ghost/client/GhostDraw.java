package io.github.quavotor.libworks.ghost.client;

import io.github.quavotor.libworks.ghost.Ghost;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws a {@link Ghost}: the item at its top-left, a translucent veil over the icon, and the count in the quantity
 * corner. The whole thing is built from vanilla drawing calls. Stateless.
 */
public final class GhostDraw {

    /** The translucent grey veil laid over the ghost icon, ARGB {@code 0x808B8B8B}. */
    private static final int VEIL = 0x808B8B8B;

    /** Where the count's right edge sits, in slot-local px. */
    private static final int COUNT_RIGHT = 17;
    /** Where the count's text top sits, in slot-local px. */
    private static final int COUNT_Y = 9;
    /**
     * Opaque white, alpha 0xFF.
     */
    private static final int COUNT_COLOR = 0xFFFFFFFF;

    private GhostDraw() {
    }

    /**
     * Draws {@code ghost} unconditionally — the caller owns visibility, so this is pure draw.
     *
     * @param graphics a live graphics context for the current frame
     * @param font     the font used to render the count
     * @param ghost    the ghost to draw
     */
    public static void draw(GuiGraphicsExtractor graphics, Font font, Ghost ghost) {
        int x = ghost.x();
        int y = ghost.y();
        graphics.item(ghost.stack(), x, y);
        // The veil is drawn after the item so it sits on top and dims it; reversing the two calls
        // would hide the veil under the icon.
        graphics.fill(x, y, x + 16, y + 16, VEIL);
        // A count of one or less draws no number, matching how single items show in slots.
        if (ghost.stack().getCount() > 1) {
            String count = Integer.toString(ghost.stack().getCount());
            // The count is right-aligned: x starts at COUNT_RIGHT minus the text width, so "12" at
            // 12 px wide begins at slot x + 5 and ends at x + 17. The final true draws a shadow.
            graphics.text(font, count, x + COUNT_RIGHT - font.width(count), y + COUNT_Y, COUNT_COLOR, true);
        }
    }

    /**
     * Shows the ghost's item tooltip at the cursor, as a filled slot would, so the player can read what the slot
     * takes.
     *
     * @param mouseX the cursor, in screen coordinates
     * @param mouseY the cursor, in screen coordinates
     */
    public static void tooltip(GuiGraphicsExtractor graphics, Font font, Ghost ghost, int mouseX, int mouseY) {
        graphics.setTooltipForNextFrame(font, ghost.stack(), mouseX, mouseY);
    }
}
