package io.github.quavotor.fieldworks.ore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ore numbers shipped with the mod in {@code fieldworks/corpus/ore.json}: the stages a block shows, the clearance
 * between patches, and each resource's dimension and patch law. It is read from the mod's own classes, not from a
 * datapack, because the ore blocks need the stage count while they are registered.
 */
public final class OreCorpus {

    private static final OreCorpus CORPUS = new OreCorpus(read("/fieldworks/corpus/ore.json"));

    private final int stageCount;
    private final double stageRatio;
    private final int clearance;
    private final Map<String, Resource> resources;

    /** One resource's entry: its patch law, which also names its dimension. */
    public record Resource(PatchLaw law) {

        public PatchDimension dimension() {
            return law.dimension();
        }
    }

    private OreCorpus(JsonObject json) {
        stageCount = json.get("stage_count").getAsInt();
        stageRatio = json.get("stage_ratio").getAsDouble();
        clearance = json.get("clearance").getAsInt();
        JsonObject shape = json.getAsJsonObject("shape");
        // A linked map keeps the file's order, which Clearance reads as the order of rarity.
        Map<String, Resource> read = new LinkedHashMap<>();
        json.getAsJsonObject("resources").asMap().forEach((key, law) ->
                read.put(key, new Resource(PatchLaw.read(law.getAsJsonObject(), shape))));
        resources = Collections.unmodifiableMap(read);
    }

    /** The corpus, read once when this class is first used. */
    public static OreCorpus get() {
        return CORPUS;
    }

    /** Reads a corpus file shipped on the mod's classpath; a missing file stops the game from starting. */
    public static JsonObject read(String path) {
        try (InputStream in = OreCorpus.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("the mod ships no " + path);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The number of stages an ore block shows; equal to {@link OreStage#COUNT}. */
    public int stageCount() {
        return stageCount;
    }

    /** The share left at which a block steps to its next stage; see {@link OreStage#stage}. */
    public double stageRatio() {
        return stageRatio;
    }

    /** The least gap, in blocks, between the edges of a patch and a rarer one. */
    public int clearance() {
        return clearance;
    }

    /** Every resource by key, rarest first within each dimension. */
    public Map<String, Resource> resources() {
        return resources;
    }

    /** The entry of a resource key; throws when the corpus has none. */
    public Resource resource(String key) {
        Resource resource = resources.get(key);
        if (resource == null) {
            throw new IllegalArgumentException("the ore corpus has no " + key);
        }
        return resource;
    }
}
