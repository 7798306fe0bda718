package io.github.quavotor.fieldworks.ore;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Finding pieces of a given kind inside structure starts. */
public final class StartPieces {
    private StartPieces() {}

    /** Every piece of the given kind across the starts. */
    public static <T> List<T> sources(Iterable<StructureStart> starts, Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (StructureStart start : starts) {
            for (StructurePiece piece : start.getPieces()) {
                if (kind.isInstance(piece)) {
                    found.add(kind.cast(piece));
                }
            }
        }
        return found;
    }
}
