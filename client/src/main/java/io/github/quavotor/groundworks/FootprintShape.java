package io.github.quavotor.groundworks;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells a multi-block footprint takes, as offsets from its origin, drawn facing north. Cell 0 is the origin;
 * cells 1 and up are the parts, numbered layer by layer from the bottom, each layer row by row from north to south
 * and west to east. A part's number is what its block stores, so it must stay stable for saved worlds.
 */
public final class FootprintShape {

    /** One cell's place relative to the origin, in the north-facing drawing; {@code y} 0 is the bottom layer. */
    public record Offset(int x, int y, int z) {
    }

    private final List<Offset> cells;

    private FootprintShape(List<Offset> cells) {
        this.cells = List.copyOf(cells);
    }

    /**
     * A block of {@code side} by {@code side} cells, {@code height} layers tall, with the origin in the middle of the
     * bottom layer.
     *
     * @param side   the width and depth; odd, so that the origin has a middle to sit in
     * @param height the number of layers, the origin's included; at most {@link FootprintPartBlock#MAX_PART} + 1
     *               cells in all, as many as a part block can number
     */
    public static FootprintShape square(int side, int height) {
        int half = side / 2;
        List<Offset> cells = new ArrayList<>();
        cells.add(new Offset(0, 0, 0));
        for (int y = 0; y < height; y++) {
            for (int z = -half; z <= half; z++) {
                for (int x = -half; x <= half; x++) {
                    // The origin is already cell 0.
                    if (x != 0 || y != 0 || z != 0) {
                        cells.add(new Offset(x, y, z));
                    }
                }
            }
        }
        return new FootprintShape(cells);
    }

    /** How many cells the shape takes, the origin's included. */
    int size() {
        return cells.size();
    }

    /** Whether {@code part} numbers a part of this shape; the origin (0) is no part. */
    public boolean hasPart(int part) {
        return part >= 1 && part < cells.size();
    }

    /** The offset of cell {@code index} (0 is the origin), drawn facing north. */
    public Offset offsetOfPart(int index) {
        return cells.get(index);
    }
}
