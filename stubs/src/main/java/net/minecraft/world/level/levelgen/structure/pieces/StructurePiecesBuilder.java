// Stand-in for Minecraft's StructurePiecesBuilder: collects a start's pieces.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;

public final class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public void addPiece(StructurePiece piece) {
        pieces.add(piece);
    }

    public boolean isEmpty() {
        return pieces.isEmpty();
    }

    /** The pieces added so far (the real one wraps them in a PiecesContainer). */
    public List<StructurePiece> build() {
        return List.copyOf(pieces);
    }
}
