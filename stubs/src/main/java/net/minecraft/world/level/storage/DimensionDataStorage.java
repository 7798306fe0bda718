// Stand-in for Minecraft's DimensionDataStorage: one instance of each saved data type per level.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Saved data are decoded from the last save on first use, and encoded again by {@link #save()}. */
public final class DimensionDataStorage {
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();
    private final JsonObject saved;

    /** Stand-in: {@code saved} holds the encoded data by type id (empty for a new world). */
    public DimensionDataStorage(JsonObject saved) {
        this.saved = saved;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, _ -> {
            JsonElement json = saved.get(type.id().toString());
            return json == null ? type.constructor().get() : type.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
        });
    }

    /** Stand-in: every data, loaded or not, encoded by type id. */
    public JsonObject save() {
        JsonObject out = saved.deepCopy();
        cache.forEach((type, data) -> out.add(type.id().toString(), encode(type, data)));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends SavedData> JsonElement encode(SavedDataType<T> type, SavedData data) {
        return type.codec().encodeStart(JsonOps.INSTANCE, (T) data).getOrThrow();
    }
}
