/*
 * Scans every structure start stored in a chunk and returns a marker for each oil field source and
 * each patch disc whose centre lies inside that chunk. Because of this, a patch spanning several
 * chunks yields its marker only from the chunk that holds its centre. Each marker's height is the
 * world-surface heightmap at the centre column. Oil totals are computed from ore placement looked
 * up through the level's structure manager.
 */
package io.github.quavotor.fieldworks.marker;

import io.github.quavotor.fieldworks.oil.OilFieldSource;
import io.github.quavotor.fieldworks.ore.PatchDisc;
import io.github.quavotor.fieldworks.ore.StartPieces;
import io.github.quavotor.fieldworks.worldgen.OilFieldPiece;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Reads the structure starts a chunk holds and makes a marker for every oil field and
 * {@link PatchDisc} whose centre lies in that chunk. The oil one is counted through
 * {@link OilFieldSource#placeableTotal}.
 */
public final class FoundPatchMarkers {
    private FoundPatchMarkers() {}

    public static List<PatchMarker> centredIn(ServerLevel level, ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        List<PatchMarker> found = new ArrayList<>();
        Collection<StructureStart> starts = chunk.getAllStarts().values();

        for (OilFieldSource field : StartPieces.sources(starts, OilFieldSource.class)) {
            if (centred(pos, field.centreX(), field.centreZ())) {
                // placeableTotal is given a lookup that resolves the ore at a column through
                // OilFieldPiece.oreAt and the level's structure manager, rather than a stored
                // count.
                found.add(new PatchMarker("crude_oil", field.centreX(),
                        surface(level, field.centreX(), field.centreZ()), field.centreZ(),
                        field.placeableTotal((x, z) -> OilFieldPiece.oreAt(level.structureManager(), x, z))));
            }
        }
        for (PatchDisc.Source source : StartPieces.sources(starts, PatchDisc.Source.class)) {
            PatchDisc disc = source.disc();
            if (centred(pos, disc.centreX(), disc.centreZ())) {
                found.add(new PatchMarker(disc.resource().key(), disc.centreX(),
                        surface(level, disc.centreX(), disc.centreZ()), disc.centreZ(), disc.total()));
            }
        }
        return found;
    }

    private static boolean centred(ChunkPos chunk, int x, int z) {
        // x >> 4 floors to the chunk coordinate, also for negatives: x = -1 gives -1 and x = 17
        // gives 1, so a centre at block -1 belongs to chunk -1, not chunk 0.
        return chunk.x() == x >> 4 && chunk.z() == z >> 4;
    }

    private static int surface(ServerLevel level, int x, int z) {
        // The WORLD_SURFACE heightmap counts any non-air block, so the marker height sits on top
        // of whatever occupies that column.
        return level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
    }
}
