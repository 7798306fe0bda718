// Stand-in for Minecraft's ResourceManager: the data files of every data root, by "ns:path" under data/.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    /** The files under {@code data/<ns>/<path>/} that pass the filter; a later root wins over an earlier one. */
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);

    /** As listResources, keeping every root's file, in classpath order. */
    Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter);
}
