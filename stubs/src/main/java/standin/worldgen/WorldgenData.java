// Stand-in host part: the worldgen dynamic registries (biomes, structures, structure sets) the data load fills.
package standin.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import standin.DataLoad;

public final class WorldgenData {
    /** Called once before the first data load; each registry resolves against those before it. */
    public static void register() {
        DataLoad.addDynamic(Registries.BIOME, Biome.DIRECT_CODEC);
        DataLoad.addDynamic(Registries.STRUCTURE, Structure.DIRECT_CODEC);
        DataLoad.addDynamic(Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC);
    }
}
