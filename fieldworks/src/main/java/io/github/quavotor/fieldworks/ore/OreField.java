package io.github.quavotor.fieldworks.ore;

/**
 * A surveyed ore field: the resource, its total amount and the number of blocks it is spread over.
 */
public record OreField(String resource, long total, int blocks) {

    /** The amount each block starts with: the total shared out, at least one, or zero when there are no blocks. */
    public int amountPerBlock() {
        if (blocks <= 0) {
            return 0;
        }
        // Integer division rounds down, with 1 as the least. Example: 10 over 4 blocks gives 2,
        // and 3 over 5 blocks gives 1.
        return (int) Math.max(1, total / blocks);
    }
}
