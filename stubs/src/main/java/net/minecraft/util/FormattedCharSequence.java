// Stand-in for Minecraft's FormattedCharSequence: text laid out for drawing; only passed along here (EMI tooltips).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
        };
    }
}
