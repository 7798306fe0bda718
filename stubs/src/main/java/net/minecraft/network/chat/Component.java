// Stand-in for Minecraft's Component: text that is literal or translated, with a style and appended siblings.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    Style getStyle();

    /** The plain text: translations resolved through Language, siblings appended. */
    String getString();

    MutableComponent copy();

    FormattedCharSequence getVisualOrderText();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, MutableComponent.NO_ARGS);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, MutableComponent.NO_ARGS);
    }

    /** Arguments fill %s / %1$s; Component arguments are resolved too. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
