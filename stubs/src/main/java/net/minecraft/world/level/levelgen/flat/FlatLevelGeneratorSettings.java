// Stand-in for Minecraft's FlatLevelGeneratorSettings: a flat world's layers, biome and optional structure sets.
package net.minecraft.world.level.levelgen.flat;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public final class FlatLevelGeneratorSettings {
    private final Optional<HolderSet<StructureSet>> structureOverrides;
    private final Holder<Biome> biome;
    private final List<BlockState> layers;

    /** Stand-in constructor: {@code layers} holds one state per block from the bottom up. */
    public FlatLevelGeneratorSettings(Optional<HolderSet<StructureSet>> structureOverrides, Holder<Biome> biome,
                                      List<BlockState> layers) {
        this.structureOverrides = structureOverrides;
        this.biome = biome;
        this.layers = List.copyOf(layers);
    }

    /** The structure sets this world places instead of every registered one, if given. */
    public Optional<HolderSet<StructureSet>> structureOverrides() {
        return structureOverrides;
    }

    public Holder<Biome> getBiome() {
        return biome;
    }

    public List<BlockState> getLayers() {
        return layers;
    }
}
