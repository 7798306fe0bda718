package io.github.quavotor.fieldworks.marker;

import java.util.Locale;

/**
 * Amounts printed on a patch marker, kept short: below a hundred units one decimal is shown.
 */
public final class PatchAmount {
    private PatchAmount() {}

    public static String format(long amount) {
        // Examples: 999 stays "999", 1_234 gives "1.2k", 123_456 gives "123k" and 2_500_000 gives
        // "2.5M".
        if (amount < 1_000) {
            return Long.toString(amount);
        }
        if (amount < 1_000_000) {
            return shorten(amount, 1_000, "k");
        }
        return shorten(amount, 1_000_000, "M");
    }

    /**
     * The amount as a whole percentage of the normal one, with grouped digits.
     */
    public static String percentOf(long amount, long normal) {
        return String.format(Locale.ROOT, "%,d%%", amount * 100 / normal);
    }

    private static String shorten(long amount, long unit, String suffix) {
        long whole = amount / unit;
        if (whole >= 100) {
            return whole + suffix;
        }
        // Truncated, not rounded: 1_999 gives 1.9k.
        long tenths = amount * 10 / unit % 10;
        return whole + "." + tenths + suffix;
    }
}
