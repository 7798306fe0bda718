// Stand-in for NeoForge's ModConfigSpec: a tree of named values with defaults; the host loads it from its file.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModConfigSpec implements IConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModConfigSpec");
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A key the spec does not know, or a value of the wrong kind, is logged and leaves the default. */
    @Override
    public void load(Map<String, String> file) {
        values.forEach(ConfigValue::reset);
        file.forEach((key, text) -> {
            ConfigValue<?> value = values.stream().filter(known -> String.join(".", known.path).equals(key)).findFirst().orElse(null);
            if (value == null) {
                LOGGER.warn("Unknown config key {}: ignored", key);
            } else if (!value.parse(text)) {
                LOGGER.warn("Config value {} = {} is not of its kind: left at its default", key, text);
            }
        });
        loaded = true;
    }

    /** The values as the host logs them, e.g. "generate.iron=true". */
    @Override
    public String toString() {
        return String.join(", ", values.stream().map(value -> String.join(".", value.path) + "=" + value.value).toList());
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments only document the config file, which the stand-in does not write. */
        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(name(name), defaultValue));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> name(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return List.copyOf(full);
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private T value;
        private @Nullable ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /** Throws before the config has loaded, like the real one. */
        @Override
        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        private void reset() {
            value = defaultValue;
        }

        /** Takes the value from the file's text; false when the text is not of this value's kind. */
        boolean parse(String text) {
            return false;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        boolean parse(String text) {
            if (!text.equals("true") && !text.equals("false")) return false;
            set(Boolean.parseBoolean(text));
            return true;
        }
    }
}
