package io.github.quavotor.fieldworks.oil;

import io.github.quavotor.fieldworks.FieldworksRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The oil an oil well holds: the amount it started with and what is left. Each pumped cycle yields crude in
 * proportion to what is left and wears the well down toward its floor, where it keeps yielding; {@link WellYield}
 * holds the numbers.
 */
public final class OilWellBlockEntity extends BlockEntity {

    private static final String START_KEY = "start";
    private static final String AMOUNT_KEY = "amount";

    /** What the well started with; its floor follows from it. */
    private long start;
    private long amount;

    public OilWellBlockEntity(BlockPos pos, BlockState state) {
        super(FieldworksRegistries.OIL_WELL_ENTITY.get(), pos, state);
        // A well nothing started holds a normal well's oil.
        start = WellYield.fromCorpus().normal();
        amount = start;
    }

    /** Sets the well's starting amount and fills it to it. */
    public void start(long amount) {
        this.start = amount;
        this.amount = amount;
        setChanged();
    }

    /** The crude the next cycle would yield; nothing changes. */
    public int nextCycle() {
        return WellYield.fromCorpus().cycle(amount, start, 0).crude();
    }

    /** Pumps one cycle: returns the crude in mB and wears the well toward its floor. */
    public int cycle() {
        WellYield.Cycle cycle = WellYield.fromCorpus().cycle(amount, start, 0);
        // A well at its floor keeps its amount, so only a real change marks it for saving.
        if (cycle.amount() != amount) {
            amount = cycle.amount();
            setChanged();
        }
        return cycle.crude();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong(START_KEY, start);
        output.putLong(AMOUNT_KEY, amount);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        start = input.getLongOr(START_KEY, start);
        amount = input.getLongOr(AMOUNT_KEY, start);
    }
}
