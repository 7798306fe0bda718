package io.github.quavotor.fieldworks.oil;

/**
 * How an oil well yields and wears. Each cycle yields crude in proportion to the well's amount, within a least and a
 * most yield, and lowers the amount by a fixed share per millibucket pumped. The amount never falls below the floor: a
 * fifth of the starting amount, but no less than the minimum. At the floor the well keeps yielding.
 *
 * @param normal       the starting amount of a normal well
 * @param minimum      the least floor any well has
 * @param floorDivisor the floor is the starting amount divided by this, if above the minimum
 * @param yieldScale   the amount that yields one millibucket per cycle
 * @param minYield     the least crude a cycle yields, in mB
 * @param maxYield     the most crude a cycle yields, in mB
 * @param decayPerMb   how much the amount falls per millibucket of the well's own yield
 */
public record WellYield(long normal, long minimum, long floorDivisor, long yieldScale, int minYield, int maxYield,
                        int decayPerMb) {

    /** One cycle's outcome: the crude it yields and the well's amount after it. */
    public record Cycle(int crude, long amount) {
    }

    /** The law in the oil corpus. */
    public static WellYield fromCorpus() {
        return OilCorpus.get().wellYield();
    }

    /** The amount a well that started with {@code start} never falls below. */
    private long floor(long start) {
        // Example: 300,000 floors at 60,000 and 1,500,000 at 300,000; 200,000 also floors at
        // 60,000, the minimum.
        return Math.max(minimum, start / floorDivisor);
    }

    /**
     * One cycle of a well holding {@code amount} that started with {@code start}.
     *
     * @param fixedCrude crude a recipe fixes for this cycle, or 0 for the well's own yield; the well wears by its own
     *                   yield either way
     */
    public Cycle cycle(long amount, long start, int fixedCrude) {
        // Example: 60,020 yields 2 mB and falls by 10 to 60,010; a 60,000,000 well yields the
        // most, 1000 mB.
        int own = Math.clamp(amount / yieldScale, minYield, maxYield);
        // A well at or below its floor keeps its amount; one above it falls, but not past it.
        long after = Math.max(Math.min(amount, floor(start)), amount - (long) own * decayPerMb);
        return new Cycle(fixedCrude > 0 ? fixedCrude : own, after);
    }
}
