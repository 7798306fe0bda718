// Stand-in for Minecraft's ComponentUtils: formats a collection as one component, joined with ", ".
package net.minecraft.network.chat;

import java.util.Collection;
import java.util.function.Function;

public final class ComponentUtils {
    public static <T> MutableComponent formatList(Collection<? extends T> elements, Function<T, Component> formatter) {
        MutableComponent out = Component.empty();
        boolean first = true;
        for (T element : elements) {
            if (!first) {
                out.append(", ");
            }
            out.append(formatter.apply(element));
            first = false;
        }
        return out;
    }
}
