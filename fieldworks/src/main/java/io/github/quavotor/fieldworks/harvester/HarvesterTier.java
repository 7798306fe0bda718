package io.github.quavotor.fieldworks.harvester;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * What one harvester block amounts to: its rank, how fast its work runs, what powers it and how far it reaches.
 *
 * @param rank            the tier's rank, as the operation choice reads it
 * @param speed           how fast its work runs, as a divisor of a recipe's duration: at 4.0, a quarter of the ticks
 * @param power           where its ticks are paid from
 * @param feBuffer        how much FE it can store; 0 when absent
 * @param reach           how far the harvester reaches; never negative
 */
public record HarvesterTier(
        int rank, double speed, Power power, int feBuffer, int reach) {

    /**
     * How a tier pays for its ticks: from the current burn first, then from stored FE, then by lighting new fuel.
     *
     * @param fuel              whether the machine burns item fuel
     * @param fePerTick         what a tick costs in FE; 0 means the machine takes no FE
     * @param burnPerOperation  how much burn time one operation costs, at least 1
     */
    public record Power(boolean fuel, int fePerTick, int burnPerOperation) {

        /**
         * Missing fields mean no fuel, no FE and 200 per operation; burn_per_operation below 1 is
         * rejected, because operations and burnShare divide by it.
         */
        static final Codec<Power> CODEC = RecordCodecBuilder.<Power>create(inst -> inst.group(
                Codec.BOOL.optionalFieldOf("fuel", false).forGetter(Power::fuel),
                Codec.INT.optionalFieldOf("fe_per_tick", 0).forGetter(Power::fePerTick),
                Codec.INT.optionalFieldOf("burn_per_operation", 200).forGetter(Power::burnPerOperation)
        ).apply(inst, Power::new)).validate(power -> power.burnPerOperation() >= 1 ? DataResult.success(power)
                : DataResult.error(() -> "a tier's burn_per_operation must be at least 1, not " + power.burnPerOperation()));

        /**
         * The burn time one tick of an operation costs. Each share is whole, and the shares of all the operation's
         * ticks add up to exactly {@code burnPerOperation}, so no fractional remainder builds up across operations.
         *
         * @param progress      the tick's place in the operation
         * @param ticks         the operation's length
         */
        public int burnShare(int progress, int ticks) {
            long per = burnPerOperation;
            // In long, so burnPerOperation times progress cannot overflow. With 200 over 3 ticks
            // the shares are 66, 67 and 67, adding up to 200. ticks must be above 0;
            // HarvesterTier.ticks never returns less than 1.
            return (int) (per * (progress + 1) / ticks - per * progress / ticks);
        }

        /** How many operations a burn time is worth. */
        public float operations(int burnTime) {
            // A codec-loaded Power has burnPerOperation of at least 1, so this never divides by 0.
            return (float) burnTime / burnPerOperation;
        }

        /** Whether this machine takes FE at all. */
        public boolean fe() {
            return fePerTick > 0;
        }

        /**
         * What would pay for the next tick, in the order one is sought: the current burn, then FE, then a lighting.
         *
         * @param burnLeft the burn time left
         * @param feHeld   how much FE the buffer holds
         * @return what pays, or {@link Payment#NONE} when nothing can
         */
        public Payment payment(int burnLeft, int feHeld) {
            // A running burn pays first even when FE is available, so lit fuel is used up before
            // FE is drawn and new fuel is lit last.
            if (burnLeft > 0) {
                return Payment.BURN;
            }
            // The buffer must hold a whole tick's cost; less than that does not pay.
            if (fe() && feHeld >= fePerTick) {
                return Payment.FE;
            }
            return fuel ? Payment.LIGHT : Payment.NONE;
        }
    }

    /** What one tick of work is paid out of. */
    public enum Payment {
        BURN,
        FE,
        LIGHT,
        NONE
    }

    public static final Codec<HarvesterTier> CODEC = RecordCodecBuilder.<HarvesterTier>create(instance -> instance.group(
            Codec.INT.fieldOf("rank").forGetter(HarvesterTier::rank),
            Codec.DOUBLE.fieldOf("speed").forGetter(HarvesterTier::speed),
            Power.CODEC.fieldOf("power").forGetter(HarvesterTier::power),
            Codec.INT.optionalFieldOf("fe_buffer", 0).forGetter(HarvesterTier::feBuffer),
            Codec.INT.optionalFieldOf("reach", 0).forGetter(HarvesterTier::reach)
    ).apply(instance, HarvesterTier::new)).validate(HarvesterTier::check);

    /** The tier's numbers must describe a machine that can work and mean what they say. */
    private static DataResult<HarvesterTier> check(HarvesterTier tier) {
        // Written as a negation so that NaN is rejected too.
        if (!(tier.speed() > 0)) {
            return DataResult.error(() -> "a tier's speed must be above 0, not " + tier.speed());
        }
        if (tier.reach() < 0) {
            return DataResult.error(() -> "a tier's reach cannot be negative, not " + tier.reach());
        }
        if (tier.power().fePerTick() < 0 || tier.feBuffer() < 0) {
            return DataResult.error(() -> "a tier's FE figures cannot be negative");
        }
        // Such a tier could only ever be paid NONE.
        if (!tier.power().fuel() && !tier.power().fe()) {
            return DataResult.error(() -> "a tier that takes no power could never work: give it fuel, fe_per_tick or both");
        }
        // A smaller buffer could never hold a tick's cost, so FE would never pay.
        if (tier.power().fe() && tier.feBuffer() < tier.power().fePerTick()) {
            return DataResult.error(() -> "a tier's fe_buffer of " + tier.feBuffer()
                    + " cannot hold one tick's cost of " + tier.power().fePerTick());
        }
        return DataResult.success(tier);
    }

    /**
     * How many ticks {@code duration} takes at this speed, rounded and floored at 1.
     */
    public int ticks(int duration) {
        // 100 at speed 3 gives 33; 1 at speed 4 rounds to 0 and is raised to 1.
        return Math.max(1, (int) Math.round(duration / speed));
    }
}
