// Stand-in for FML's ModContainer: made by the host for each mod; keeps the configs the mod registers.
package net.neoforged.fml;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final Map<ModConfig.Type, IConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        configs.put(type, spec);
    }

    /** Stand-in only: the registered configs, for the host to load. */
    public Map<ModConfig.Type, IConfigSpec> getConfigs() {
        return Collections.unmodifiableMap(configs);
    }
}
