package io.github.quavotor.fieldworks.ore;

/**
 * Maps a block's remaining amount to the stage it shows.
 */
public final class OreStage {

    /** The number of stages. */
    public static final int COUNT = 8;

    private OreStage() {
    }

    /**
     * The stage for remaining out of initial: one step further each time the fraction left falls to the next power of ratio, and the
     * last stage when nothing is left.
     */
    public static int stage(int remaining, int initial, double ratio) {
        // Nothing left, or no initial amount, shows the last stage.
        if (initial <= 0 || remaining <= 0) {
            return COUNT - 1;
        }
        double fraction = (double) remaining / initial;
        double threshold = ratio;
        int stage = 0;
        // The stage never exceeds COUNT - 1, whatever the ratio. Example with ratio 0.5: a
        // fraction of 0.6 gives stage 0, 0.5 gives 1, and 0.2 gives 2.
        while (stage < COUNT - 1 && fraction <= threshold) {
            stage++;
            threshold *= ratio;
        }
        return stage;
    }
}
