// Stand-in for Minecraft's InteractionResult: the outcome of using an item or a block.
package net.minecraft.world;

public interface InteractionResult {
    /** The use was handled. */
    InteractionResult SUCCESS = new InteractionResult() {
    };
    /** The use was refused. */
    InteractionResult FAIL = new InteractionResult() {
    };
    /** The use was not handled, so the next handler may take it. */
    InteractionResult PASS = new InteractionResult() {
    };
}
