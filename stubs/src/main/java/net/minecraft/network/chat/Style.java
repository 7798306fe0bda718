// Stand-in for Minecraft's Style: kept minimal, the set of ChatFormatting codes applied (at most one colour).
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

import org.jspecify.annotations.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(EnumSet.noneOf(ChatFormatting.class));

    private final Set<ChatFormatting> formats;

    private Style(Set<ChatFormatting> formats) {
        this.formats = formats;
    }

    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) {
            return EMPTY;
        }
        EnumSet<ChatFormatting> applied = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        if (format.isColor()) {
            applied.removeIf(ChatFormatting::isColor);
        }
        applied.add(format);
        return new Style(applied);
    }

    /** Stand-in: the RGB colour (the real one returns a TextColor), or null. */
    public @Nullable Integer getColor() {
        return formats.stream().filter(ChatFormatting::isColor).findFirst().map(ChatFormatting::getColor).orElse(null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style other && formats.equals(other.formats);
    }

    @Override
    public int hashCode() {
        return formats.hashCode();
    }

    @Override
    public String toString() {
        return "Style" + formats;
    }
}
