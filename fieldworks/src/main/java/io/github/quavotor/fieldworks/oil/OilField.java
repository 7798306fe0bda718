package io.github.quavotor.fieldworks.oil;

import java.util.List;

/** The wells of an oil field, and which of them may be placed. */
public final class OilField {

    private OilField() {
    }

    /** One well: its column and the amount it starts with. */
    public record Well(int x, int z, long amount) {
    }

    /** Whether an ore patch covers a column; no well goes there. */
    @FunctionalInterface
    public interface Ore {
        boolean at(int x, int z);
    }

    /** The oil the wells start with, summed. */
    public static long total(List<Well> wells) {
        long total = 0;
        for (Well well : wells) {
            total += well.amount();
        }
        return total;
    }

    /** The wells whose column no ore patch covers, in their order. */
    public static List<Well> placeable(List<Well> wells, Ore ore) {
        return wells.stream().filter(well -> !ore.at(well.x(), well.z())).toList();
    }
}
