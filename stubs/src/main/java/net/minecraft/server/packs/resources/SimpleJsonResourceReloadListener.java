// Stand-in for Minecraft's SimpleJsonResourceReloadListener: parses every JSON file of a directory with a codec.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/** A file that cannot be read or decoded is logged and left out. */
public abstract class SimpleJsonResourceReloadListener<T> implements PreparableReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Codec<T> codec;
    private final FileToIdConverter lister;

    protected SimpleJsonResourceReloadListener(Codec<T> codec, FileToIdConverter lister) {
        this.codec = codec;
        this.lister = lister;
    }

    protected Map<Identifier, T> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<Identifier, T> values = new HashMap<>();
        scanDirectory(manager, lister, JsonOps.INSTANCE, codec, values);
        return values;
    }

    /** Decodes each JSON file of the lister's directory into {@code output}, in listing order. */
    public static <T> void scanDirectory(ResourceManager manager, FileToIdConverter lister, DynamicOps<JsonElement> ops,
                                         Codec<T> codec, Map<Identifier, T> output) {
        manager.listResources(lister.directory(), file -> file.getPath().endsWith(".json")).forEach((file, resource) -> {
            Identifier id = lister.fileToId(file);
            try (Reader reader = resource.openAsReader()) {
                DataResult<T> result = codec.parse(ops, JsonParser.parseReader(reader));
                // put lets a later file with the same id replace an earlier value without notice;
                // Minecraft uses putIfAbsent, keeping the first value and raising an error for the
                // duplicate.
                result.result().ifPresentOrElse(value -> output.put(id, value), () -> LOGGER.error(
                        "Couldn't parse data file '{}' from '{}': {}", id, file, result.error().get().message()));
            } catch (IOException | RuntimeException e) {
                // RuntimeException is broader than Minecraft's catch, which takes only
                // IOException, IllegalArgumentException and JsonParseException.
                LOGGER.error("Couldn't parse data file '{}' from '{}'", id, file, e);
            }
        });
    }

    protected abstract void apply(Map<Identifier, T> values, ResourceManager manager, ProfilerFiller profiler);

    /** The stand-in has no profiler: null is passed. */
    @Override
    public void reload(ResourceManager manager) {
        apply(prepare(manager, null), manager, null);
    }
}
