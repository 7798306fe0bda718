// Stand-in for Minecraft's FormattedCharSequence, kept minimal: it holds the resolved text (stand-in-only text(), read by the host's recording GUI) instead of feeding a sink.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence forward(String text, Style style) {
        return () -> text;
    }
}
