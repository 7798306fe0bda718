// Stand-in for FML's IConfigSpec: a config's specification; the stand-in only loads it at its defaults.
package net.neoforged.fml.config;

public interface IConfigSpec {
    /** Stand-in only: sets every value to its default and marks the config loaded (no file is read). */
    void load();
}
