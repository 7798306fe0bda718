// Stand-in for Jade's ClientViewGroup: a group of storage views as the client shows it, with a title.
package snownee.jade.api.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class ClientViewGroup<T> {
    public final List<T> views;
    public @Nullable Component title;

    public ClientViewGroup(List<T> views) {
        this.views = views;
    }

    /** Each group's entries made into views (nulls dropped), each client group then decorated from its group. */
    public static <IN, OUT> List<ClientViewGroup<OUT>> map(List<ViewGroup<IN>> groups,
                                                          Function<IN, @Nullable OUT> itemFactory,
                                                          @Nullable BiConsumer<ViewGroup<IN>, ClientViewGroup<OUT>> clientGroupDecorator) {
        List<ClientViewGroup<OUT>> mapped = new ArrayList<>();
        for (ViewGroup<IN> group : groups) {
            ClientViewGroup<OUT> client = new ClientViewGroup<>(
                    group.views.stream().map(itemFactory).filter(Objects::nonNull).toList());
            if (clientGroupDecorator != null) clientGroupDecorator.accept(group, client);
            mapped.add(client);
        }
        return mapped;
    }
}
