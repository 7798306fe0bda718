package io.github.quavotor.fieldworks.harvester;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The rule that decides what a machine works on and for how long: turns the sources found in one
 * layer into what the tick logic executes next.
 *
 * <p>An {@link Operation} is returned only when {@code fits} accepts it.
 */
public final class OperationChoice {

    /** 1 s per ore block. */
    static final int ORE_DRAW_TICKS = 20;

    /** 2 s per harvested block. */
    static final int BREAK_TICKS = 40;

    /** 1 s per well pump. */
    static final int WELL_PUMP_TICKS = 20;

    private OperationChoice() {
    }

    /**
     * Decides the next operation on {@code layer} starting at {@code cursor}, or why the machine
     * idles. A held recipe above the machine's tier rank idles with {@link IdleReason#TIER_TOO_LOW}.
     * If the layer holds any well, only wells are considered; otherwise only ore blocks and
     * harvestables. With a held recipe the first matching source is worked, unless the tank lacks
     * its drilling fluid ({@link IdleReason#NO_FLUID}). Without one, the first source whose default
     * break no recipe replaces is worked.
     */
    public static <R> Choice<R> choose(List<Source> layer, int cursor, List<Recipe<R>> recipes,
            Optional<Recipe<R>> held, Machine<R> machine) {
        // A held recipe above the machine's tier idles.
        if (held.isPresent() && held.get().minimumRank().isPresent()
                && machine.tierRank() < held.get().minimumRank().getAsInt()) {
            // This check runs before the layer is scanned, so a held recipe the tier can't run
            // idles even when the layer is empty. A recipe with no minimum rank passes at any
            // tier.
            return new Idle<>(IdleReason.TIER_TOO_LOW);
        }
        // Wells take priority over everything else: a single well in the layer hides every ore
        // block and harvestable in it.
        boolean wells = layer.stream().anyMatch(source -> source.kind() == Kind.WELL);
        // Set when a source was skipped because a recipe replaces its default break.
        boolean replaced = false;
        int size = layer.size();
        for (int step = 0; step < size; step++) {
            // The scan wraps round from the cursor and visits each position exactly once. For
            // example, with size 4 and cursor 6 it visits 2, 3, 0 and 1. floorMod keeps a negative
            // cursor in range.
            int position = Math.floorMod(cursor + step, size);
            Source source = layer.get(position);
            // nextCursor follows the worked position, so the next call resumes after it rather
            // than working the same source again.
            int next = (position + 1) % size;
            if (wells ? source.kind() != Kind.WELL
                    : source.kind() == Kind.NONE || source.kind() == Kind.WELL) {
                continue;
            }
            if (held.isPresent()) {
                if (!held.get().matches(source)) {
                    continue;
                }
                // A recipe without drilling fluid always passes this check. The first matching
                // source decides: a missing fluid idles the machine instead of trying other
                // sources.
                if (!held.get().drillingFluid().map(machine.tank()::holds).orElse(true)) {
                    return new Idle<>(IdleReason.NO_FLUID);
                }
                return machine.run(new Operation<>(position, held.get().duration(), next, held));
            }
            // Sources whose default break a recipe replaces need that recipe held.
            if (replacingDefaultOf(recipes, source).isPresent()) {
                replaced = true;
            } else {
                return machine.run(new Operation<>(position, defaultTicks(source.kind()), next,
                        Optional.empty()));
            }
        }
        // An empty layer, or a layer with nothing workable, ends here. A held recipe always
        // reports NOTHING_MATCHING, even if some sources were replaced.
        return new Idle<>(held.isPresent() ? IdleReason.NOTHING_MATCHING
                : replaced ? IdleReason.RECIPE_NEEDED : IdleReason.NOTHING_TO_WORK);
    }

    /**
     * The recipe among {@code recipes} that replaces the default break of {@code source}; the lowest
     * id wins when several do.
     */
    public static <R> Optional<Recipe<R>> replacingDefaultOf(List<Recipe<R>> recipes, Source source) {
        return recipes.stream()
                .filter(recipe -> recipe.replacesDefaultOf(source))
                .min(Comparator.comparing(Recipe::id));
    }

    private static int defaultTicks(Kind kind) {
        return switch (kind) {
            case ORE_BLOCK -> ORE_DRAW_TICKS;
            case HARVESTABLE -> BREAK_TICKS;
            case WELL -> WELL_PUMP_TICKS;
            // NONE never reaches this switch from choose, because those sources are skipped; it is
            // here only to keep the switch exhaustive.
            case NONE -> ORE_DRAW_TICKS;
        };
    }

    /**
     * The machine's capabilities and state. {@code fits} tells whether an operation's output has
     * room.
     */
    public record Machine<R>(int tierRank, Tank tank, Predicate<Operation<R>> fits, boolean powered) {

        public Machine {
            Objects.requireNonNull(tank);
            Objects.requireNonNull(fits);
        }

        /** The operation if it fits and the machine is powered, otherwise why the machine idles. */
        Choice<R> run(Operation<R> operation) {
            // A full output is reported ahead of a missing power supply, so an unpowered machine
            // with a full output shows OUTPUT_FULL.
            if (!fits.test(operation)) {
                return new Idle<>(IdleReason.OUTPUT_FULL);
            }
            return powered ? operation : new Idle<>(IdleReason.NO_POWER);
        }
    }

    /** The contents of the machine's fluid tank. */
    public record Tank(String fluid, int amount) {

        public static final Tank EMPTY = new Tank("", 0);

        public Tank {
            Objects.requireNonNull(fluid);
        }

        boolean holds(DrillingFluid need) {
            // The fluid must be one of the accepted fluids and the amount must be at least the
            // required amount. For example, holding 500 passes a need of 500.
            return need.fluids().contains(fluid) && amount >= need.amount();
        }
    }

    /** A block found in the layer, with its kind and tags. */
    public record Source(Kind kind, String block, Set<String> tags) {

        /** No source. */
        public static final Source NONE = new Source(Kind.NONE, "", Set.of());

        public Source {
            Objects.requireNonNull(kind);
            Objects.requireNonNull(block);
            tags = Set.copyOf(tags);
        }

        public static Source oreBlock(String block, Set<String> tags) {
            return new Source(Kind.ORE_BLOCK, block, tags);
        }

        public static Source harvestable(String block, Set<String> tags) {
            return new Source(Kind.HARVESTABLE, block, tags);
        }

        public static Source well(String block) {
            return new Source(Kind.WELL, block, Set.of());
        }
    }

    /** What kind of source a block is. */
    public enum Kind {
        /** Nothing to work. */
        NONE,
        ORE_BLOCK,
        HARVESTABLE,
        /** Fluid to pump. */
        WELL
    }

    /**
     * A harvest recipe: the blocks and tags it matches, its duration, the minimum tier rank, whether
     * it replaces the default break, its drilling fluid and its result.
     */
    public record Recipe<R>(String id, Set<String> blocks, Set<String> tags,
                            int duration, OptionalInt minimumRank, boolean replacesDefault,
                            Optional<DrillingFluid> drillingFluid, R result) {

        public Recipe {
            Objects.requireNonNull(id);
            blocks = Set.copyOf(blocks);
            tags = Set.copyOf(tags);
            Objects.requireNonNull(drillingFluid);
            Objects.requireNonNull(result);
        }

        boolean matches(Source source) {
            // A NONE source never matches, even when its empty block name is listed in the recipe.
            return source.kind() != Kind.NONE
                    && (blocks.contains(source.block())
                    || source.tags().stream().anyMatch(tags::contains));
        }

        boolean replacesDefaultOf(Source source) {
            return replacesDefault && matches(source);
        }
    }

    /** The fluids a recipe accepts as drilling fluid and the amount the tank must hold. */
    public record DrillingFluid(Set<String> fluids, int amount) {
        public DrillingFluid {
            fluids = Set.copyOf(fluids);
        }
    }

    /**
     * The work on one position and the ticks it needs. Only returned when {@code fits} has accepted
     * it.
     */
    public record Operation<R>(int position, int ticks, int nextCursor, Optional<Recipe<R>> recipe) implements Choice<R> {
        public Optional<DrillingFluid> drillingFluid() {
            return recipe.flatMap(Recipe::drillingFluid);
        }
    }

    /** Why the machine idles. */
    public enum IdleReason {
        NOTHING_TO_WORK,
        RECIPE_NEEDED,
        NOTHING_MATCHING,
        TIER_TOO_LOW,
        NO_FLUID,
        NO_POWER,
        OUTPUT_FULL
    }

    public sealed interface Choice<R> permits Operation, Idle {
    }

    /** The machine idles for the given reason. */
    public record Idle<R>(IdleReason reason) implements Choice<R> {
    }
}
