// Stand-in for Minecraft's StructureManager: the structure starts that reach a chunk, read from the level's chunks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    /** How far (in chunks) a start's pieces may reach from its start chunk. */
    private static final int REACH = 8;

    private final ServerLevel level;

    /** Stand-in constructor: the real one is made from the level's world gen settings. */
    public StructureManager(ServerLevel level) {
        this.level = level;
    }

    /**
     * The starts of the matching structures, made in chunks within {@link #REACH} whose box meets the chunk's
     * columns; chunks whose starts are not made yet are skipped. During decoration, as in the game's generation
     * region, a chunk more than 1 from the decorated one is refused.
     */
    public List<StructureStart> startsForStructure(ChunkPos chunk, Predicate<Structure> structure) {
        if (!level.getChunkSource().referencesReachable(chunk)) {
            throw new IllegalStateException("Requested chunk unavailable during world generation: " + chunk);
        }
        List<StructureStart> found = new ArrayList<>();
        for (int dx = -REACH; dx <= REACH; dx++) {
            for (int dz = -REACH; dz <= REACH; dz++) {
                LevelChunk other = level.getChunkSource().getChunkIfStarted(chunk.x() + dx, chunk.z() + dz);
                if (other == null) {
                    continue;
                }
                for (Map.Entry<Structure, StructureStart> entry : other.getAllStarts().entrySet()) {
                    StructureStart start = entry.getValue();
                    if (start.isValid() && structure.test(entry.getKey()) && meets(start.getBoundingBox(), chunk)) {
                        found.add(start);
                    }
                }
            }
        }
        return found;
    }

    private static boolean meets(BoundingBox box, ChunkPos chunk) {
        return box.maxX() >= chunk.getMinBlockX() && box.minX() <= chunk.getMaxBlockX()
                && box.maxZ() >= chunk.getMinBlockZ() && box.minZ() <= chunk.getMaxBlockZ();
    }
}
