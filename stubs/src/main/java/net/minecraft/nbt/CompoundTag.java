// Stand-in for Minecraft's CompoundTag: named values kept in a gson JsonObject (long arrays as JSON arrays).
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

public final class CompoundTag {
    private final JsonObject json;

    public CompoundTag() {
        this(new JsonObject());
    }

    private CompoundTag(JsonObject json) {
        this.json = json;
    }

    /** Stand-in only: the live JSON this tag reads and writes. */
    public JsonObject json() {
        return json;
    }

    public boolean contains(String key) {
        return json.has(key);
    }

    public CompoundTag copy() {
        return new CompoundTag(json.deepCopy());
    }

    public void putString(String key, String value) {
        json.addProperty(key, value);
    }

    public void putInt(String key, int value) {
        json.addProperty(key, value);
    }

    public void putLong(String key, long value) {
        json.addProperty(key, value);
    }

    public void putDouble(String key, double value) {
        json.addProperty(key, value);
    }

    public void putLongArray(String key, long[] values) {
        // The values are copied into the JSON, so later changes to the passed array do not reach
        // this tag, whereas the game's LongArrayTag holds the array itself.
        JsonArray array = new JsonArray(values.length);
        for (long value : values) {
            array.add(value);
        }
        json.add(key, array);
    }

    /** Stores the tag itself (not a copy), so later writes to it show here. */
    public void put(String key, CompoundTag tag) {
        json.add(key, tag.json);
    }

    public String getStringOr(String key, String fallback) {
        return primitive(key, JsonPrimitive::isString, JsonPrimitive::getAsString).orElse(fallback);
    }

    public int getIntOr(String key, int fallback) {
        return primitive(key, JsonPrimitive::isNumber, JsonPrimitive::getAsInt).orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        return primitive(key, JsonPrimitive::isNumber, JsonPrimitive::getAsLong).orElse(fallback);
    }

    public double getDoubleOr(String key, double fallback) {
        return primitive(key, JsonPrimitive::isNumber, JsonPrimitive::getAsDouble).orElse(fallback);
    }

    public Optional<long[]> getLongArray(String key) {
        if (!(json.get(key) instanceof JsonArray array)) {
            return Optional.empty();
        }
        long[] values = new long[array.size()];
        for (int i = 0; i < values.length; i++) {
            if (!(array.get(i) instanceof JsonPrimitive p && p.isNumber())) {
                return Optional.empty();
            }
            values[i] = p.getAsLong();
        }
        return Optional.of(values);
    }

    public Optional<CompoundTag> getCompound(String key) {
        // Each call wraps the stored JSON in a new CompoundTag. Writes through it reach this tag,
        // as in the game, but repeated calls return different objects, where the game hands back
        // the stored tag.
        return json.get(key) instanceof JsonObject object ? Optional.of(new CompoundTag(object)) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    private <V> Optional<V> primitive(String key, Predicate<JsonPrimitive> kind,
                                      Function<JsonPrimitive, V> read) {
        JsonElement element = json.get(key);
        return element instanceof JsonPrimitive p && kind.test(p) ? Optional.of(read.apply(p)) : Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && json.equals(other.json);
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
