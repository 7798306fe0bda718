// Stand-in host part: the worldgen dynamic registries (biomes, structures, structure sets) the data load fills.
package standin.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import standin.DataLoad;

public final class WorldgenData {
    private static boolean registered;

    private WorldgenData() {
    }

    /**
     * Called by the host once before the first data load: biomes from {@code data/<ns>/worldgen/biome}, then
     * structures (their "biomes" resolve against the biomes), then structure sets (naming the structures). Their
     * tags ({@code tags/worldgen/biome}, {@code tags/worldgen/structure_set}, ...) load with every registry's.
     */
    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        DataLoad.addDynamic(Registries.BIOME, Biome.DIRECT_CODEC);
        DataLoad.addDynamic(Registries.STRUCTURE, Structure.DIRECT_CODEC);
        DataLoad.addDynamic(Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC);
    }
}
