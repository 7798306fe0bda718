// Stand-in for Minecraft's GenerationStep: the decoration steps a structure may name as its "step".
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Locale;

public final class GenerationStep {
    private GenerationStep() {
    }

    public enum Decoration {
        RAW_GENERATION, LAKES, LOCAL_MODIFICATIONS, UNDERGROUND_STRUCTURES, SURFACE_STRUCTURES, STRONGHOLDS,
        UNDERGROUND_ORES, UNDERGROUND_DECORATION, FLUID_SPRINGS, VEGETAL_DECORATION, TOP_LAYER_MODIFICATION;

        public static final Codec<Decoration> CODEC = Codec.STRING.comapFlatMap(name -> {
            for (Decoration step : values()) {
                if (step.name().toLowerCase(Locale.ROOT).equals(name)) {
                    return DataResult.success(step);
                }
            }
            return DataResult.error(() -> "Unknown generation step: " + name);
        }, step -> step.name().toLowerCase(Locale.ROOT));
    }
}
