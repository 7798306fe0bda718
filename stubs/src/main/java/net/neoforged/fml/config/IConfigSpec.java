// Stand-in for FML's IConfigSpec: a config's specification; the host loads it from what its file holds.
package net.neoforged.fml.config;

import java.util.Map;

public interface IConfigSpec {
    /**
     * Stand-in only: sets every value to its default, then to what the file holds ("section.key" → the value's
     * text; empty without a file), and marks the config loaded.
     */
    void load(Map<String, String> file);
}
