package io.github.quavotor.fieldworks.harvester;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jspecify.annotations.Nullable;

/**
 * A harvester's progress through its work: the tick count of the current operation, the layer's rotation, and why it
 * last stood idle, all in {@link OperationChoice}'s terms.
 * <p>
 * Only the progress and the cursor are saved; everything else is read fresh through the {@link Port} each tick.
 *
 * @param <R>
 *            the type of the recipes the operations carry
 */
final class HarvesterWork<R> {

    /** Ticks spent on the operation the clock is counting. */
    private int progress;

    /** The operation the progress counts toward: a different choice starts the count over. */
    private @Nullable Underway underway;

    /** The layer's rotation: an operation that completes moves it on. */
    private int cursor;

    /** The current operation's length in ticks, at this machine's speed: what a progress bar divides by. */
    private int operationTicks;

    /** Why the last tick did nothing, or {@code null} when it worked. */
    private OperationChoice.@Nullable IdleReason idle;

    /**
     * One machine tick: chooses an operation, pays for the tick and, on the operation's last tick, performs it.
     *
     * @param held        the held recipe's id, or empty for the free rotation
     * @param port        the block's state, and the only thing the work acts through
     * @return whether the tick worked
     */
    boolean tick(List<OperationChoice.Source> layer, List<OperationChoice.Recipe<R>> recipes,
            Map<String, OperationChoice.Recipe<R>> byId, Optional<String> held, Port<R> port) {
        // An id that is not in byId leaves the held recipe empty while held is still present.
        Optional<OperationChoice.Recipe<R>> heldRecipe = held.map(byId::get);
        // A held recipe that stalls keeps its progress and cursor as they were.
        if (held.isPresent() && heldRecipe.isEmpty()) {
            // A held recipe that no longer exists stalls rather than silently becoming whatever was next.
            idle = OperationChoice.IdleReason.NOTHING_MATCHING;
            return false;
        }
        // Built fresh each tick, so the tier, tank, fit and power are read as they are now.
        var machine = new OperationChoice.Machine<R>(port.tierRank(), port.tank(), port::fits, port.powered());
        OperationChoice.Choice<R> choice = OperationChoice.choose(layer, cursor, recipes, heldRecipe, machine);
        if (!(choice instanceof OperationChoice.Operation<R> operation)) {
            // Anything that is not an Operation is taken to be an Idle.
            idle = ((OperationChoice.Idle) choice).reason();
            return false;
        }
        Underway offered = Underway.of(operation);
        // Compared by position and recipe id. After a restore underway is null, so the loaded
        // progress carries over to whatever is offered first.
        if (underway != null && !underway.equals(offered)) {
            // A different operation starts over rather than carrying progress across operations.
            progress = 0;
        }
        underway = offered;
        // The operation's duration at this tier's speed.
        int ticks = port.ticks(operation.ticks());
        // The drilling fluid is taken on the tick that completes the operation.
        boolean completes = progress + 1 >= ticks;
        if (completes) {
            // Taken before the tick is paid.
            operation.drillingFluid().ifPresent(port::takeFluid);
        }
        // Paid before the tick counts.
        port.pay(progress, ticks);
        idle = null;
        progress++;
        // Updated only on ticks that work; an idle tick leaves the last length.
        operationTicks = ticks;
        if (completes) {
            port.perform(operation);
            // Reset before the cursor moves on, so the next operation starts from 0.
            progress = 0;
            // The rotation resumes where the completed operation says.
            cursor = operation.nextCursor();
        }
        return true;
    }

    /**
     * What the work reads from and acts on in its block.
     *
     * @param <R> the type of the recipes the operations carry
     */
    interface Port<R> {

        /** The rank of the block's tier. */
        int tierRank();

        /** How many ticks a duration takes at the tier's speed. */
        int ticks(int duration);

        /** The block's tank, as the operation choice reads it. */
        OperationChoice.Tank tank();

        /** Whether the operation fits the block. */
        boolean fits(OperationChoice.Operation<R> operation);

        /** Whether the machine has power for a tick, as the operation choice reads it. */
        boolean powered();

        /** Takes an operation's drilling fluid from the tank. */
        void takeFluid(OperationChoice.DrillingFluid fluid);

        /** Pays for one tick of an operation, given the tick's place in it and the operation's length. */
        void pay(int progress, int length);

        /** Carries out a completed operation. */
        void perform(OperationChoice.Operation<R> operation);
    }

    /** The operation the clock is on, by its position and the recipe it runs. */
    private record Underway(int position, Optional<String> recipe) {

        static Underway of(OperationChoice.Operation<?> operation) {
            return new Underway(operation.position(), operation.recipe().map(OperationChoice.Recipe::id));
        }
    }

    /** Ticks spent on the operation the clock is counting. */
    int progress() {
        return progress;
    }

    /** The rotation's position the next free turn resumes at. */
    int cursor() {
        return cursor;
    }

    /** The current operation's length in ticks. It is not saved; it is here to show. */
    int operationTicks() {
        return operationTicks;
    }

    /** Why the last tick did nothing. It is not saved; it is here to show. */
    Optional<OperationChoice.IdleReason> idle() {
        return Optional.ofNullable(idle);
    }

    /** Puts the counters back after a load, forgetting which operation the progress counted toward. */
    void restore(int progress, int cursor) {
        this.progress = progress;
        // Forgetting the operation lets the first one offered after a load keep the saved
        // progress.
        this.underway = null;
        this.cursor = cursor;
    }

    /**
     * Throws away the current operation's progress, keeping which operation it is.
     */
    void restart() {
        // underway is kept, so the same operation continues from 0 rather than being taken for a
        // different one.
        progress = 0;
    }

}
