package io.github.quavotor.fieldworks.config;

import io.github.quavotor.fieldworks.ore.OreResource;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common-side generation switches: one per ore resource and one for oil fields. Every
 * switch defaults to enabled and reads as enabled until the config has loaded.
 */
public final class FieldworksConfig {

    /**
     * Filled in the static block with one entry per resource, so lookups never miss for a valid
     * resource.
     */
    private static final Map<OreResource, ModConfigSpec.BooleanValue> GENERATE = new EnumMap<>(OreResource.class);
    private static final ModConfigSpec.BooleanValue GENERATE_OIL_FIELDS;

    private static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment("Whether new patches of each resource, and new oil fields, generate in"
                        + " newly explored terrain.")
                .push("generate");
        // Each resource's key becomes the config entry name under the generate section, all
        // defaulting to true.
        for (OreResource resource : OreResource.values()) {
            GENERATE.put(resource, builder.define(resource.key(), true));
        }
        GENERATE_OIL_FIELDS = builder.define("oil_field", true);
        builder.pop();
        SPEC = builder.build();
    }

    private FieldworksConfig() {}

    public static void register(ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, SPEC);
    }

    /** The config value behind a resource's generation switch. */
    public static ModConfigSpec.BooleanValue generateSwitch(OreResource resource) {
        return GENERATE.get(resource);
    }

    /** The live value of {@link #generateSwitch}, with the SPEC-not-loaded-yet default. */
    public static boolean generates(OreResource resource) {
        // Before the spec loads, reading the value would fail, so generation counts as enabled,
        // matching the default.
        return !SPEC.isLoaded() || GENERATE.get(resource).get();
    }

    /** The config value behind the oil field generation switch. */
    public static ModConfigSpec.BooleanValue generateOilFieldsSwitch() {
        return GENERATE_OIL_FIELDS;
    }

    /**
     * Same rule as generates: enabled until the config has loaded, then the configured value.
     */
    public static boolean generatesOilFields() {
        return !SPEC.isLoaded() || GENERATE_OIL_FIELDS.get();
    }
}
