// Stand-in host: loads the data/ on the classpath into a server: dynamic registries, tags, data maps, listeners.
package standin;

import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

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
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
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
        // Order matters: load resolves each registry added here against the built-in ones and
        // those added before it.
        DYNAMIC.add(new Dynamic<>(key, codec));
    }

    /** Hook: work run after the tags and data maps, before the reload listeners (e.g. setting the recipe manager). */
    public static void addStep(BiConsumer<MinecraftServer, ResourceManager> step) {
        STEPS.add(step);
    }

    /** Set by the host from RegisterDataMapTypesEvent. */
    static void setDataMapTypes(List<DataMapType<?, ?>> types) {
        // List.copyOf keeps an immutable copy, so later changes to the host's list don't reach a
        // load, and a null element throws here.
        dataMapTypes = List.copyOf(types);
    }

    /** At a server's start the worldgen registries load too; a reload (the server has them) keeps them, as /reload does. */
    public static void load(MinecraftServer server) {
        // The registries start with every built-in one, so tags load for built-in and data-driven
        // registries alike.
        ResourceManager manager = resources();
        List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList());
        // This is null on a server's first load and non-null on a reload. That choice decides
        // whether each dynamic registry is decoded anew or taken unchanged from the server,
        // throwing if the server lacks it.
        RegistryAccess loaded = server.registryAccess();
        for (Dynamic<?> dynamic : DYNAMIC) {
            // A fresh snapshot each turn holds the built-ins plus the dynamic registries added so
            // far. A registry's codec can therefore refer to earlier ones but not to later ones.
            RegistryAccess before = new RegistryAccess.ImmutableRegistryAccess(registries);
            registries.add(loaded != null ? loaded.lookupOrThrow(dynamic.key())
                    : RegistryContext.with(before, () -> loadDynamic(dynamic, manager)));
        }
        RegistryAccess access = new RegistryAccess.ImmutableRegistryAccess(registries);
        // The server gets the full access before tags and data maps load, so work run further on
        // can already look registries up through the server.
        server.setRegistryAccess(access);
        RegistryContext.with(access, () -> {
            // Tags bind before any data map loads, because a data map's "#tag" key expands through
            // the bound tags.
            for (Registry<?> registry : registries) loadTags(registry, manager);
            // A set, so a registry with several data map types gets one DataMapsUpdatedEvent,
            // posted only after the reload listeners have run.
            Set<Registry<?>> mapped = new LinkedHashSet<>();
            for (DataMapType<?, ?> type : dataMapTypes) mapped.add(loadDataMap(type, access, manager));
            server.setBlockLoot(Loot.load(manager));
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
        // A new registry each time; its entries are registered in the order the directory scan put
        // them into the linked map.
        MappedRegistry<T> registry = new MappedRegistry<>(dynamic.key());
        Map<Identifier, T> values = new LinkedHashMap<>();
        FileToIdConverter files = FileToIdConverter.json(Registries.elementsDirPath(dynamic.key()));
        SimpleJsonResourceReloadListener.scanDirectory(manager, files, JsonOps.INSTANCE, dynamic.codec(), values);
        values.forEach((id, value) -> registry.register(ResourceKey.create(dynamic.key(), id), value));
        LOGGER.info("Loaded {} entries into {}", registry.size(), dynamic.key().identifier());
        return registry;
    }

    /** A tag entry: "ns:id", "#ns:tag", or {"id": ..., "required": false}. */
    private record TagEntry(String id, boolean required) {
        /**
         * A bare string is read as a required entry. On encoding, the object form is always
         * written, since every entry goes through Either::right.
         */
        static final Codec<TagEntry> CODEC = Codec.either(Codec.STRING, RecordCodecBuilder.<TagEntry>create(i -> i.group(
                Codec.STRING.fieldOf("id").forGetter(TagEntry::id),
                Codec.BOOL.optionalFieldOf("required", true).forGetter(TagEntry::required)).apply(i, TagEntry::new)))
                .xmap(either -> either.map(id -> new TagEntry(id, true), entry -> entry), Either::right);
    }

    /** A tag file or a data map file: "replace" drops what earlier roots gave. */
    private record Listed<V>(V values, boolean replace) {
        /**
         * "replace" defaults to false, so a file from a later root adds to what earlier roots gave
         * unless it says otherwise.
         */
        static <V> Codec<Listed<V>> codec(Codec<V> values) {
            return RecordCodecBuilder.create(i -> i.group(
                    values.fieldOf("values").forGetter(Listed<V>::values),
                    Codec.BOOL.optionalFieldOf("replace", false).forGetter(Listed<V>::replace)).apply(i, Listed::new));
        }
    }

    private static final Codec<Listed<List<TagEntry>>> TAG_FILE = Listed.codec(TagEntry.CODEC.listOf());

    private static <T> void loadTags(Registry<T> registry, ResourceManager manager) {
        String dir = Registries.tagsDirPath(registry.key());
        FileToIdConverter files = FileToIdConverter.json(dir);
        Map<Identifier, List<TagEntry>> entries = new LinkedHashMap<>();
        // Each stack holds one tag file's copies, one per classpath root, in root order. Example:
        // root A gives [x, y] and root B gives [z] with "replace": true, so the tag's list ends as
        // [z]. A copy that fails to decode is skipped and leaves the list as it was.
        manager.listResourceStacks(dir, file -> file.getPath().endsWith(".json")).forEach((file, stack) -> {
            for (Resource resource : stack) {
                Listed<List<TagEntry>> tag = decode(resource, TAG_FILE);
                if (tag == null) continue;
                List<TagEntry> list = entries.computeIfAbsent(files.fileToId(file), _ -> new ArrayList<>());
                if (tag.replace()) list.clear();
                list.addAll(tag.values());
            }
        });
        // With no tag files for this registry, bindTags is never called.
        if (entries.isEmpty()) return;
        Map<TagKey<T>, List<Holder<T>>> bound = new LinkedHashMap<>();
        Set<Identifier> failed = new HashSet<>();
        // Every tag is resolved with its own visiting set. Tags already resolved as another's
        // reference come straight from bound, and failed ones are not tried again.
        for (Identifier id : entries.keySet()) resolve(registry, id, entries, bound, failed, new HashSet<>());
        ((MappedRegistry<T>) registry).bindTags(bound);
        LOGGER.info("Loaded {} tags for {}", bound.size(), registry.key().identifier());
    }

    private static <T> @Nullable List<Holder<T>> resolve(Registry<T> registry, Identifier id,
                                                         Map<Identifier, List<TagEntry>> entries,
                                                         Map<TagKey<T>, List<Holder<T>>> bound, Set<Identifier> failed,
                                                         Set<Identifier> visiting) {
        TagKey<T> key = TagKey.create(registry.key(), id);
        // Memoised: a tag bound earlier, directly or as a reference, is returned without walking
        // its entries again.
        if (bound.containsKey(key)) return bound.get(key);
        List<TagEntry> raw = entries.get(id);
        // Null stands for any of three cases: no file defines the tag, it already failed, or it is
        // already being resolved in this chain, which is a cycle. Example: a holds "#b" and b
        // holds "#a". Resolving a reaches b, and b's "#a" gives null. b fails as a required miss,
        // then a fails on b.
        if (raw == null || failed.contains(id) || !visiting.add(id)) return null;
        // A linked set drops duplicates and keeps first-seen order. Example: a = ["#b", "x"] with
        // b = ["y", "x"] gives b = [y, x] and a = [y, x].
        Set<Holder<T>> holders = new LinkedHashSet<>();
        for (TagEntry entry : raw) {
            boolean tag = entry.id().startsWith("#");
            Identifier ref = Identifier.tryParse(tag ? entry.id().substring(1) : entry.id());
            // An id that doesn't parse counts as missing, the same as an unknown element or tag.
            List<Holder<T>> found = ref == null ? null : tag ? resolve(registry, ref, entries, bound, failed, visiting)
                    : registry.get(ref).<List<Holder<T>>>map(List::of).orElse(null);
            if (found != null) {
                holders.addAll(found);
            } else if (entry.required()) {
                LOGGER.error("Couldn't load tag {} of {}: missing {}", id, registry.key().identifier(), entry.id());
                failed.add(id);
                return null;
            }
        }
        visiting.remove(id);
        List<Holder<T>> list = List.copyOf(holders);
        bound.put(key, list);
        return list;
    }

    /** {@code data/<ns>/data_maps/<registry dir>/<path>.json}: {"values": {"<id>" or "#<tag>": value}}. */
    private static <R, T> Registry<R> loadDataMap(DataMapType<R, T> type, RegistryAccess access, ResourceManager manager) {
        Registry<R> registry = access.lookupOrThrow(type.registryKey());
        // Example: a type with id ns:foo on a registry whose elements directory is "block" is read
        // from ns:data_maps/block/foo.json. The namespace test below keeps only files in the
        // type's own namespace.
        String file = "data_maps/" + Registries.elementsDirPath(type.registryKey()) + "/" + type.id().getPath() + ".json";
        Codec<Listed<Map<String, T>>> codec = Listed.codec(Codec.unboundedMap(Codec.STRING, type.codec()));
        Map<ResourceKey<R>, Object> values = new LinkedHashMap<>();
        manager.listResourceStacks("data_maps", id -> id.getPath().equals(file)
                && id.getNamespace().equals(type.id().getNamespace())).values().forEach(stack -> {
            for (Resource resource : stack) {
                Listed<Map<String, T>> map = decode(resource, codec);
                if (map == null) continue;
                // A replacing copy clears every value gathered so far, from earlier roots, before
                // adding its own.
                if (map.replace()) values.clear();
                // Values are keyed by the element's resource key, so a later copy or a later key
                // naming the same element overwrites the earlier value. A "#tag" key writes the
                // value to each member.
                map.values().forEach((key, value) -> targets(registry, key)
                        .forEach(holder -> values.put(holder.unwrapKey().orElseThrow(), value)));
            }
        });
        ((MappedRegistry<R>) registry).bindData(type, values);
        LOGGER.info("Loaded {} entries of data map {}", values.size(), type.id());
        return registry;
    }

    private static <R> List<Holder<R>> targets(Registry<R> registry, String key) {
        boolean tag = key.startsWith("#");
        Identifier id = Identifier.tryParse(tag ? key.substring(1) : key);
        List<Holder<R>> found = new ArrayList<>();
        if (id != null && tag) {
            // An unknown tag yields an empty list without a warning. The warning below fires only
            // for unparseable ids and unknown single elements.
            registry.getTagOrEmpty(TagKey.create(registry.key(), id)).forEach(found::add);
        } else if (id != null) {
            registry.get(id).ifPresent(found::add);
        }
        if (id == null || !tag && found.isEmpty()) {
            LOGGER.warn("Data map entry for unknown {} in {}", key, registry.key().identifier());
        }
        return found;
    }

    /** The file decoded with the codec; null, logged, when it cannot be read or decoded. */
    static <T> @Nullable T decode(Resource resource, Codec<T> codec) {
        DataResult<T> result;
        try (Reader reader = resource.openAsReader()) {
            // JSON syntax errors surface from JsonParser as runtime exceptions and are caught with
            // I/O failures.
            result = codec.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't read {}", resource, e);
            return null;
        }
        result.error().ifPresent(error -> LOGGER.error("Couldn't parse {}: {}", resource, error.message()));
        // A decode error gives null, not a partial value, so callers skip the whole file.
        return result.result().orElse(null);
    }

    /** The files of every data/ root on the classpath, as "ns:path" below data/. */
    private static ResourceManager resources() {
        Map<Identifier, List<Resource>> all = new LinkedHashMap<>();
        scan("data").forEach((path, urls) -> {
            int slash = path.indexOf('/');
            // Example: the path "minecraft/tags/block/logs.json" becomes
            // minecraft:tags/block/logs.json. A file directly in data/, with no slash, or a path
            // that isn't a valid id, is dropped.
            Identifier id = slash < 0 ? null : Identifier.tryParse(path.substring(0, slash) + ":" + path.substring(slash + 1));
            if (id != null) all.put(id, urls.stream().map(Resource::new).toList());
        });
        return new ResourceManager() {
            @Override
            public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
                Map<Identifier, Resource> found = new LinkedHashMap<>();
                // Where several roots have a file, the single-resource view keeps the last root's
                // copy, the one that wins over the others.
                listResourceStacks(path, filter).forEach((id, stack) -> found.put(id, stack.getLast()));
                return found;
            }

            @Override
            public Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter) {
                Map<Identifier, List<Resource>> found = new LinkedHashMap<>();
                all.forEach((id, stack) -> {
                    // The trailing slash makes "tags" match "tags/..." but not "tagsfoo/...".
                    if (id.getPath().startsWith(path + "/") && filter.test(id)) found.put(id, stack);
                });
                return found;
            }
        };
    }

    /** Every file below {@code root}/ in each classpath entry (directory or jar) that has it, by path below it. */
    static Map<String, List<URL>> scan(String root) {
        // A tree map sorts files by path. Each path's URL list keeps the order in which
        // ClassScan.paths returned the roots.
        Map<String, List<URL>> files = new TreeMap<>();
        for (Path dir : ClassScan.paths(root)) {
            for (Path file : ClassScan.files(dir)) {
                try {
                    // Backslashes become slashes, so ids come out the same when the directory walk
                    // gives Windows separators.
                    files.computeIfAbsent(dir.relativize(file).toString().replace('\\', '/'), _ -> new ArrayList<>())
                            .add(file.toUri().toURL());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return files;
    }
}
