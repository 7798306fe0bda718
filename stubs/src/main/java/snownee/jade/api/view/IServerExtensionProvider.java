// Stand-in for Jade's IServerExtensionProvider: the server side of a storage view (items, fluids).
package snownee.jade.api.view;

import java.util.List;

import org.jspecify.annotations.Nullable;

import snownee.jade.api.Accessor;
import snownee.jade.api.IJadeProvider;

public interface IServerExtensionProvider<T> extends IJadeProvider {
    /** The groups to show, or null when this provider has nothing for the target. */
    @Nullable List<ViewGroup<T>> getGroups(Accessor<?> accessor);
}
