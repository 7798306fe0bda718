// Stand-in for Minecraft's MutableComponent: the one Component implementation (literal or translatable contents).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

import org.jspecify.annotations.Nullable;

public final class MutableComponent implements Component {
    static final Object[] NO_ARGS = {};

    private final @Nullable String text;
    private final @Nullable String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    public MutableComponent withStyle(Style style) {
        // Replaces the whole style, where the game's withStyle(Style) merges the given style over
        // the current one so that its unset fields keep their old values.
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : format(Language.getInstance().getOrDefault(key)));
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    // Only %s, %<n>$s and %% are placeholders, as in the game's language files.
    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            int end = i + 1;
            while (c == '%' && end < pattern.length() && Character.isDigit(pattern.charAt(end))) {
                end++;
            }
            if (c != '%' || end >= pattern.length()) {
                out.append(c);
            } else if (end == i + 1 && pattern.charAt(end) == '%') {
                out.append('%');
                i = end;
            } else if (end == i + 1 && pattern.charAt(end) == 's') {
                out.append(argument(next++));
                i = end;
            } else if (end > i + 1 && pattern.startsWith("$s", end)) {
                out.append(argument(Integer.parseInt(pattern.substring(i + 1, end)) - 1));
                i = end + 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private String argument(int index) {
        if (index < 0 || index >= args.length) {
            // An index past the arguments gives empty text here. In the game the translation fails
            // to format and its pattern is shown as is.
            return "";
        }
        return args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString(), style);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && Objects.equals(text, other.text) && Objects.equals(key, other.key)
                && Arrays.equals(args, other.args) && siblings.equals(other.siblings) && style.equals(other.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), siblings, style);
    }

    @Override
    public String toString() {
        // Siblings and style are left out here, though the game's toString adds them when present.
        return key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
