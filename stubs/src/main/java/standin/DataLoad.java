// Stand-in host: loads the data/ on the classpath into a server: dynamic registries, tags, data maps, listeners.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.DataMapsUpdatedEvent;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** One load, as a server start or /reload does it, with the loaded registries current; a bad file is logged. */
public final class DataLoad {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.DataLoad");

    private record Dynamic<T>(ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
    }

    private static final List<Dynamic<?>> DYNAMIC = new ArrayList<>();
    private static final List<BiConsumer<MinecraftServer, ResourceManager>> STEPS = new ArrayList<>();
    private static List<DataMapType<?, ?>> dataMapTypes = List.of();

    /** A registry loaded from its data directory with the codec, after (and resolving against) those added before. */
    public static <T> void addDynamic(ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
        DYNAMIC.add(new Dynamic<>(key, codec));
    }

    /** Hook: work run after the tags and data maps, before the reload listeners (e.g. setting the recipe manager). */
    public static void addStep(BiConsumer<MinecraftServer, ResourceManager> step) {
        STEPS.add(step);
    }

    /** Set by the host from RegisterDataMapTypesEvent. */
    static void setDataMapTypes(List<DataMapType<?, ?>> types) {
        dataMapTypes = List.copyOf(types);
    }

    public static void load(MinecraftServer server) {
        ResourceManager manager = resources();
        List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList());
        for (Dynamic<?> dynamic : DYNAMIC) {
            RegistryAccess before = new RegistryAccess.ImmutableRegistryAccess(registries);
            registries.add(RegistryContext.with(before, () -> loadDynamic(dynamic, manager)));
        }
        RegistryAccess access = new RegistryAccess.ImmutableRegistryAccess(registries);
        server.setRegistryAccess(access);
        RegistryContext.with(access, () -> {
            for (Registry<?> registry : registries) loadTags(registry, manager);
            Set<Registry<?>> mapped = new LinkedHashSet<>();
            for (DataMapType<?, ?> type : dataMapTypes) mapped.add(loadDataMap(type, access, manager));
            for (BiConsumer<MinecraftServer, ResourceManager> step : STEPS) step.accept(server, manager);
            AddServerReloadListenersEvent event = NeoForge.EVENT_BUS.post(new AddServerReloadListenersEvent());
            event.listeners().forEach((id, listener) -> {
                LOGGER.info("Reload listener {}", id);
                listener.reload(manager);
            });
            for (Registry<?> registry : mapped) {
                NeoForge.EVENT_BUS.post(new DataMapsUpdatedEvent(access, registry, DataMapsUpdatedEvent.UpdateCause.SERVER_RELOAD));
            }
            return null;
        });
    }

    private static <T> Registry<T> loadDynamic(Dynamic<T> dynamic, ResourceManager manager) {
        MappedRegistry<T> registry = new MappedRegistry<>(dynamic.key());
        String dir = Registries.elementsDirPath(dynamic.key());
        FileToIdConverter files = FileToIdConverter.json(dir);
        manager.listResources(dir, json()).forEach((file, resource) -> {
            JsonElement json = read(resource);
            if (json == null) return;
            DataResult<T> result = dynamic.codec().parse(JsonOps.INSTANCE, json);
            result.result().ifPresentOrElse(
                    value -> registry.register(ResourceKey.create(dynamic.key(), files.fileToId(file)), value),
                    () -> LOGGER.error("Couldn't parse {}: {}", resource, result.error().get().message()));
        });
        LOGGER.info("Loaded {} entries into {}", registry.size(), dynamic.key().identifier());
        return registry;
    }

    /** Entries are ids, "#tag" references and {"id", "required"} objects; "replace" drops earlier roots' entries. */
    private static <T> void loadTags(Registry<T> registry, ResourceManager manager) {
        String dir = Registries.tagsDirPath(registry.key());
        FileToIdConverter files = FileToIdConverter.json(dir);
        Map<Identifier, List<JsonElement>> entries = new LinkedHashMap<>();
        manager.listResourceStacks(dir, json()).forEach((file, stack) -> {
            List<JsonElement> list = entries.computeIfAbsent(files.fileToId(file), _ -> new ArrayList<>());
            for (Resource resource : stack) {
                JsonElement json = read(resource);
                if (json == null) continue;
                JsonObject tag = json.getAsJsonObject();
                if (tag.has("replace") && tag.get("replace").getAsBoolean()) list.clear();
                tag.getAsJsonArray("values").forEach(list::add);
            }
        });
        if (entries.isEmpty()) return;
        Map<TagKey<T>, List<Holder<T>>> bound = new LinkedHashMap<>();
        Set<Identifier> failed = new HashSet<>();
        for (Identifier id : entries.keySet()) resolve(registry, id, entries, bound, failed, new HashSet<>());
        ((MappedRegistry<T>) registry).bindTags(bound);
        LOGGER.info("Loaded {} tags for {}", bound.size(), registry.key().identifier());
    }

    private static <T> @Nullable List<Holder<T>> resolve(Registry<T> registry, Identifier id,
                                                         Map<Identifier, List<JsonElement>> entries,
                                                         Map<TagKey<T>, List<Holder<T>>> bound, Set<Identifier> failed,
                                                         Set<Identifier> visiting) {
        TagKey<T> key = TagKey.create(registry.key(), id);
        if (bound.containsKey(key)) return bound.get(key);
        List<JsonElement> raw = entries.get(id);
        if (raw == null || failed.contains(id) || !visiting.add(id)) return null;
        Set<Holder<T>> holders = new LinkedHashSet<>();
        for (JsonElement entry : raw) {
            JsonObject object = entry.isJsonObject() ? entry.getAsJsonObject() : null;
            String ref = object != null ? object.get("id").getAsString() : entry.getAsString();
            boolean required = object == null || !object.has("required") || object.get("required").getAsBoolean();
            List<Holder<T>> found = ref.startsWith("#")
                    ? resolve(registry, Identifier.parse(ref.substring(1)), entries, bound, failed, visiting)
                    : registry.get(Identifier.parse(ref)).<List<Holder<T>>>map(List::of).orElse(null);
            if (found != null) {
                holders.addAll(found);
            } else if (required) {
                LOGGER.error("Couldn't load tag {} of {}: missing {}", id, registry.key().identifier(), ref);
                failed.add(id);
                return null;
            }
        }
        visiting.remove(id);
        List<Holder<T>> list = List.copyOf(holders);
        bound.put(key, list);
        return list;
    }

    /** {@code data/<ns>/data_maps/<registry path>/<path>.json}: {"values": {"<id>" or "#<tag>": value}}. */
    private static <R, T> Registry<R> loadDataMap(DataMapType<R, T> type, RegistryAccess access, ResourceManager manager) {
        Registry<R> registry = access.lookupOrThrow(type.registryKey());
        String file = "data_maps/" + type.registryKey().identifier().getPath() + "/" + type.id().getPath() + ".json";
        Map<ResourceKey<R>, Object> values = new LinkedHashMap<>();
        manager.listResourceStacks("data_maps", id -> id.getPath().equals(file)
                && id.getNamespace().equals(type.id().getNamespace())).values().forEach(stack -> {
            for (Resource resource : stack) {
                JsonElement json = read(resource);
                if (json == null) continue;
                JsonObject map = json.getAsJsonObject();
                if (map.has("replace") && map.get("replace").getAsBoolean()) values.clear();
                map.getAsJsonObject("values").entrySet().forEach(entry -> {
                    DataResult<T> value = type.codec().parse(JsonOps.INSTANCE, entry.getValue());
                    if (value.isError()) {
                        LOGGER.error("Invalid {} entry {} in {}: {}", type.id(), entry.getKey(), resource,
                                value.error().get().message());
                        return;
                    }
                    for (Holder<R> holder : targets(registry, entry.getKey())) {
                        values.put(holder.unwrapKey().orElseThrow(), value.getOrThrow());
                    }
                });
            }
        });
        ((MappedRegistry<R>) registry).bindData(type, values);
        LOGGER.info("Loaded {} entries of data map {}", values.size(), type.id());
        return registry;
    }

    private static <R> List<? extends Holder<R>> targets(Registry<R> registry, String key) {
        if (key.startsWith("#")) {
            List<Holder<R>> tagged = new ArrayList<>();
            registry.getTagOrEmpty(TagKey.create(registry.key(), Identifier.parse(key.substring(1)))).forEach(tagged::add);
            return tagged;
        }
        List<Holder.Reference<R>> found = registry.get(Identifier.parse(key)).stream().toList();
        if (found.isEmpty()) LOGGER.warn("Data map entry for unknown {} in {}", key, registry.key().identifier());
        return found;
    }

    private static Predicate<Identifier> json() {
        return file -> file.getPath().endsWith(".json");
    }

    private static @Nullable JsonElement read(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader);
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't read {}", resource, e);
            return null;
        }
    }

    /** The files of every data/ root on the classpath, as "ns:path" below data/. */
    private static ResourceManager resources() {
        Map<Identifier, List<Resource>> all = new LinkedHashMap<>();
        scan("data").forEach((path, urls) -> {
            int slash = path.indexOf('/');
            Identifier id = slash < 0 ? null : Identifier.tryParse(path.substring(0, slash) + ":" + path.substring(slash + 1));
            if (id != null) all.put(id, urls.stream().map(Resource::new).toList());
        });
        return new ResourceManager() {
            @Override
            public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
                Map<Identifier, Resource> found = new LinkedHashMap<>();
                listResourceStacks(path, filter).forEach((id, stack) -> found.put(id, stack.getLast()));
                return found;
            }

            @Override
            public Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter) {
                Map<Identifier, List<Resource>> found = new LinkedHashMap<>();
                all.forEach((id, stack) -> {
                    if (id.getPath().startsWith(path + "/") && filter.test(id)) found.put(id, stack);
                });
                return found;
            }
        };
    }

    /** Every file below {@code root}/ in each classpath entry (directory or jar) that has it, by path below it. */
    static Map<String, List<URL>> scan(String root) {
        Map<String, List<URL>> files = new TreeMap<>();
        try {
            Enumeration<URL> roots = DataLoad.class.getClassLoader().getResources(root);
            for (URL url : Collections.list(roots)) {
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            String name = entry.getName();
                            if (!entry.isDirectory() && name.startsWith(root + "/")) {
                                URL file = URI.create("jar:" + connection.getJarFileURL() + "!/" + name).toURL();
                                files.computeIfAbsent(name.substring(root.length() + 1), _ -> new ArrayList<>()).add(file);
                            }
                        }
                    }
                } else {
                    Path dir = Path.of(url.toURI());
                    try (Stream<Path> walk = Files.walk(dir)) {
                        for (Path file : walk.filter(Files::isRegularFile).toList()) {
                            String path = dir.relativize(file).toString().replace('\\', '/');
                            files.computeIfAbsent(path, _ -> new ArrayList<>()).add(file.toUri().toURL());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return files;
    }
}
