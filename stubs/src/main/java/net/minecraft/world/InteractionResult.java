// Stand-in for Minecraft's InteractionResult: the outcome of using an item or a block.
package net.minecraft.world;

public interface InteractionResult {
    Success SUCCESS = new Success();
    Fail FAIL = new Fail();
    Pass PASS = new Pass();

    /** The use was handled. */
    final class Success implements InteractionResult {
        private Success() {
        }
    }

    /** The use was refused. */
    final class Fail implements InteractionResult {
        private Fail() {
        }
    }

    /** The use was not handled, so the next handler may take it. */
    final class Pass implements InteractionResult {
        private Pass() {
        }
    }
}
