// Stand-in for Minecraft's TerrainAdjustment: the "terrain_adaptation" a structure names; the stand-in adapts nothing.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Locale;

public enum TerrainAdjustment {
    NONE, BURY, BEARD_THIN, BEARD_BOX, ENCAPSULATE;

    public static final Codec<TerrainAdjustment> CODEC = Codec.STRING.comapFlatMap(name -> {
        for (TerrainAdjustment adjustment : values()) {
            if (adjustment.name().toLowerCase(Locale.ROOT).equals(name)) {
                return DataResult.success(adjustment);
            }
        }
        return DataResult.error(() -> "Unknown terrain adaptation: " + name);
    }, adjustment -> adjustment.name().toLowerCase(Locale.ROOT));
}
