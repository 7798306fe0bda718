// Stand-in for Minecraft's Language: the translation table, filled by the host from assets/*/lang/en_us.json.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> table = new HashMap<>();

    private Language() {
    }

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Stand-in: adds (or replaces) translations. */
    public static void inject(Map<String, String> entries) {
        INSTANCE.table.putAll(entries);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return table.getOrDefault(key, fallback);
    }
}
