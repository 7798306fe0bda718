package io.github.quavotor.fieldworks.harvester;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/**
 * A harvester's power: the fuel slot with its burn clock, and the FE buffer with the face it shows to cables.
 * Everything here but the buffer's capacity is saved and loaded as it is.
 */
final class HarvesterPower {

    /**
     * These keys are what save writes and load reads; a block saved under a different key loads
     * that part as empty or 0.
     */
    private static final String FUEL_KEY = "fuel";
    private static final String ENERGY_KEY = "energy";
    private static final String BURN_KEY = "burn_left";
    private static final String BURN_TOTAL_KEY = "burn_total";

    /** The fuel slot. */
    private final ItemStacksResourceHandler fuel;
    /** Where a burned fuel's crafting remainder is put. */
    private final ItemStacksResourceHandler remainders;
    /** The FE buffer, drawn down by ticks paid in FE and filled through its face. */
    private final EnergyBuffer energy;

    /** Burn time left of the fuel last lit. */
    private int burnLeft;
    /** The burn time the fuel last lit started with: the divisor that turns {@code burnLeft} into a fraction. */
    private int burnTotal;

    /**
     * Builds the fuel slot and the energy buffer, the buffer without capacity until a tier sizes it.
     *
     * @param remainders where a burned fuel's remainder is put away
     * @param changed    run when the fuel slot or the stored energy changes
     */
    HarvesterPower(ItemStacksResourceHandler remainders, Runnable changed) {
        // One slot, so every read and extract below uses index 0.
        fuel = new HarvesterSlots(1, changed);
        this.remainders = remainders;
        energy = new EnergyBuffer(changed);
    }

    /** The fuel slot, for the menu to show. */
    ItemStacksResourceHandler fuel() {
        return fuel;
    }

    /**
     * The FE face, for the capability to hand out. Only a tier that takes FE has one.
     *
     * @param tier the block's tier, sizing the buffer behind the face
     * @return the handler to hand out, or {@code null} for no tier or a tier without FE
     */
    @Nullable EnergyHandler energyFace(@Nullable HarvesterTier tier) {
        // Without a tier or FE cost, no cable is offered a face at all.
        if (tier == null || !tier.power().fe()) {
            return null;
        }
        // Sized before it is handed out, so a cable never sees the capacity of 0 the buffer starts
        // with.
        sizeEnergy(tier);
        return energy.face;
    }

    /** The burn time the fuel last lit started with, which a gauge calls 100%. */
    int burnTotal() {
        return burnTotal;
    }

    /** The current fuel's burn time, left of it. */
    int burnLeft() {
        return burnLeft;
    }

    /** The FE held right now, which a gauge sets against its capacity. */
    int energy(@Nullable HarvesterTier tier) {
        // Sized first, so energy left over from a larger tier is trimmed before a gauge reads it.
        sizeEnergy(tier);
        return energy.getAmountAsInt();
    }

    /**
     * Brings the buffer's capacity to the tier's figure, trimming an overhang a downgrade left behind.
     *
     * @param tier the block's tier, or {@code null} when none is loaded
     */
    private void sizeEnergy(@Nullable HarvesterTier tier) {
        if (tier == null || !tier.power().fe()) {
            return;
        }
        energy.resize(tier.feBuffer());
    }

    /**
     * Whether one tick of work could be paid now, spending nothing.
     *
     * @param level the level the fuel's burn time is read from
     * @param tier  the block's tier
     * @return whether the tick would be paid
     */
    boolean canPay(ServerLevel level, HarvesterTier tier) {
        // With commit false, BURN and FE spend nothing and a lighting is rolled back, so the
        // progress and length passed here are never used.
        return pay(level, tier, 0, 1, false);
    }

    /**
     * Pays one tick of the work, lighting fuel when nothing else pays.
     *
     * @param level    the level the fuel's burn time is read from
     * @param tier     the block's tier, which decides what pays and what it costs
     * @param progress where this tick falls in the operation
     * @param ticks    how long the operation takes
     * @return whether the tick was paid
     */
    boolean pay(ServerLevel level, HarvesterTier tier, int progress, int ticks) {
        return pay(level, tier, progress, ticks, true);
    }

    /**
     * Pays what one tick costs, or, without {@code commit}, only says whether it would be paid.
     *
     * @param level    the level the fuel's burn time is read from
     * @param tier     the block's tier, which decides what pays and what it costs
     * @param progress where this tick falls in the operation
     * @param ticks    how long the operation takes
     * @param commit   whether to spend; false only checks
     * @return whether the tick was, or would be, paid
     */
    private boolean pay(ServerLevel level, HarvesterTier tier, int progress, int ticks, boolean commit) {
        // Keep the buffer's capacity in step with the tier before reading what it holds.
        sizeEnergy(tier);
        // Read after sizing, so FE trimmed by a downgrade cannot pay a tick.
        return switch (tier.power().payment(burnLeft, energy.getAmountAsInt())) {
            case BURN -> {
                if (commit) {
                    // Never below 0: with 3 left and a share of 5, burnLeft becomes 0 and the
                    // other 2 are not charged.
                    burnLeft -= Math.min(burnLeft, tier.power().burnShare(progress, ticks));
                }
                yield true;
            }
            case FE -> {
                if (commit) {
                    try (Transaction paying = Transaction.openRoot()) {
                        // payment chose FE only when the buffer holds at least fePerTick, and the
                        // tier check keeps the buffer's limit at or above it, so the full cost
                        // comes out.
                        energy.extract(tier.power().fePerTick(), paying);
                        paying.commit();
                    }
                }
                yield true;
            }
            case LIGHT -> {
                // No burnable fuel, or its remainder did not fit: the tick goes unpaid and nothing
                // changed.
                if (!light(level, commit)) {
                    yield false;
                }
                if (commit) {
                    // The share comes out of the burn time the lighting just set.
                    burnLeft -= Math.min(burnLeft, tier.power().burnShare(progress, ticks));
                }
                yield true;
            }
            // Neither a burn, enough FE nor a fuel slot can pay.
            case NONE -> false;
        };
    }

    /**
     * When the next tick would light the fuel, puts the remainder that lighting would leave into {@code transaction}
     * without lighting anything.
     *
     * @param tier        the block's tier
     * @param transaction the transaction the remainder is put away in; it is not committed here
     */
    void reserveRemainder(HarvesterTier tier, TransactionContext transaction) {
        sizeEnergy(tier);
        ItemResource item = fuel.getResource(0);
        // Only when the next tick would light; a running burn or enough FE reserves nothing.
        if (item.isEmpty() || tier.power().payment(burnLeft, energy.getAmountAsInt()) != HarvesterTier.Payment.LIGHT) {
            return;
        }
        // The remainder stays in the caller's transaction, so the space stays taken only if the
        // caller commits.
        putRemainder(item, transaction);
    }

    /**
     * Lights one item of fuel from the slot, putting its remainder away.
     *
     * @param commit whether to light for real; false only checks, leaving the slot and the burn clock as they were
     * @return whether there was fuel that burns and its remainder fit
     */
    private boolean light(ServerLevel level, boolean commit) {
        ItemResource item = fuel.getResource(0);
        // One item's burn time; an empty slot counts as 0, the same as fuel that does not burn.
        int burnTime = item.isEmpty() ? 0 : item.toStack(1).getBurnTime(null, level.fuelValues());
        if (burnTime == 0) {
            return false;
        }
        try (Transaction lighting = Transaction.openRoot()) {
            // Taken inside the transaction, so closing it uncommitted puts the fuel back.
            fuel.extract(0, item, 1, lighting);
            if (!putRemainder(item, lighting)) {
                // Returning before commit aborts the transaction, so the slot keeps its fuel.
                return false;
            }
            if (commit) {
                lighting.commit();
            }
        }
        // A check ends here: the transaction closed uncommitted, and the burn clock is left alone.
        if (!commit) {
            return true;
        }
        // Only now is the charge real: the remainder landed, so the fuel and it came off together or neither did.
        burnLeft = burnTime;
        burnTotal = burnTime;
        return true;
    }

    /**
     * Puts a burned fuel's crafting remainder away. When it does not fit the fuel does not burn.
     *
     * @param item        the fuel being burned
     * @param transaction the transaction the remainder is inserted in
     * @return whether the remainder, if any, could be put away
     */
    private boolean putRemainder(ItemResource item, TransactionContext transaction) {
        ItemStackTemplate remainder = item.toStack(1).getCraftingRemainder();
        // A fuel without a remainder always fits; one with a remainder fits only if exactly 1 goes
        // in.
        return remainder == null || ResourceHandlerUtil.insertStacking(remainders, ItemResource.of(remainder.create()), 1, transaction) == 1;
    }

    /** Writes the fuel, the stored energy and the burn clock. */
    void save(ValueOutput output) {
        fuel.serialize(output.child(FUEL_KEY));
        energy.serialize(output.child(ENERGY_KEY));
        output.putInt(BURN_KEY, burnLeft);
        output.putInt(BURN_TOTAL_KEY, burnTotal);
    }

    /** Reads back whatever {@link #save} wrote. */
    void load(ValueInput input) {
        fuel.deserialize(input.childOrEmpty(FUEL_KEY));
        // The capacity is not saved; the next call that sizes the buffer sets it from the tier and
        // trims any excess.
        energy.deserialize(input.childOrEmpty(ENERGY_KEY));
        // A save without the burn keys loads as no burn, 0 left of 0, which the gauges show as
        // empty.
        burnLeft = input.getIntOr(BURN_KEY, 0);
        burnTotal = input.getIntOr(BURN_TOTAL_KEY, 0);
    }

    /** The FE buffer, reporting every change. */
    private static final class EnergyBuffer extends SimpleEnergyHandler {

        /** Run on every change of the stored energy. */
        private final Runnable changed;

        /** The face cables see: it takes energy in and never gives any out. */
        final EnergyHandler face = new EnergyHandler() {
            /** The face answers with the buffer's own figures. */
            @Override
            public long getAmountAsLong() {
                return EnergyBuffer.this.getAmountAsLong();
            }

            @Override
            public long getCapacityAsLong() {
                return EnergyBuffer.this.getCapacityAsLong();
            }

            /** Fills the buffer. */
            @Override
            public int insert(int amount, TransactionContext transaction) {
                // Goes through the buffer's own insert, bounded by the limits resize sets.
                return EnergyBuffer.this.insert(amount, transaction);
            }

            @Override
            public int extract(int amount, TransactionContext transaction) {
                // Cables can never draw energy out; only pay extracts, and it does so on the
                // buffer itself.
                return 0;
            }
        };

        /** Starts without capacity until {@link #resize} sets one. */
        EnergyBuffer(Runnable changed) {
            // A capacity of 0 until a tier sizes it.
            super(0);
            this.changed = changed;
        }

        /** Sets the capacity and transfer limits to a tier's figure, trimming any energy above it. */
        void resize(int capacity) {
            // Insert and extract limits follow the capacity; with a buffer of 1000 cut to 400 and
            // 700 stored, 400 remain.
            this.capacity = capacity;
            maxInsert = capacity;
            maxExtract = capacity;
            // A plain field write, so trimming runs no change callback.
            energy = Math.min(energy, capacity);
        }

        @Override
        protected void onEnergyChanged(int previousAmount) {
            // Every change of the stored energy reaches the owner through the same callback.
            changed.run();
        }
    }
}
