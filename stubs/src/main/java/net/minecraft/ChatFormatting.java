// Stand-in for Minecraft's ChatFormatting: the legacy colour and style codes, with the colours' RGB values.
package net.minecraft;

import org.jspecify.annotations.Nullable;

public enum ChatFormatting {
    GRAY('7', 0xAAAAAA),
    GREEN('a', 0x55FF55),
    RED('c', 0xFF5555),
    RESET('r', null);

    private final char code;
    private final @Nullable Integer color;

    ChatFormatting(char code, @Nullable Integer color) {
        this.code = code;
        this.color = color;
    }

    /** The RGB colour, or null for the style codes. */
    public @Nullable Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
