/*
 * Block entity for a harvester controller that drills nine columns below itself, buffers what it
 * takes, and pushes items and crude out ahead. Each server tick measures the columns once, moves
 * the drill-head blocks to match their depths, exchanges fluid containers, pushes output, and
 * updates whether the footprint offers energy. It then runs one step of the shared work state
 * machine, with the result setting the LIT state. The machine reaches the world through WorldPort.
 * For each column operation, that port simulates the output in a root transaction that is never
 * committed, and returns a Runnable that applies the effect only once the output has been shown to
 * fit. The buffer, power and fluid parts share one buffer handler and the setChanged callback.
 * Only the column depths are saved for the client as well as to disk.
 */
package io.github.quavotor.fieldworks.harvester;

import com.mojang.serialization.Codec;

import io.github.quavotor.fieldworks.oil.OilWellBlockEntity;
import io.github.quavotor.fieldworks.ore.OreBlock;
import io.github.quavotor.fieldworks.ore.OreMining;
import io.github.quavotor.libworks.transfer.GuardedResourceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.CombinedResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/**
 * Harvester controller: drills the nine columns below it, buffers what it takes
 * and pushes it out in front.
 */
public final class HarvesterBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Indices as seen through the combined face handler. Face treats 0 to 2 as input slots and
     * every other index as the buffer.
     */
    static final int FUEL_SLOT = 0;
    static final int FILL_SLOT = 1;
    static final int DRAIN_SLOT = 2;
    static final int BUFFER_FIRST = 3;
    static final int BUFFER_SLOTS = 9;

    private static final String BUFFER_KEY = "buffer";
    private static final String PROGRESS_KEY = "progress";
    private static final String CURSOR_KEY = "cursor";
    private static final String HELD_KEY = "held_recipe";
    private static final String HEADS_KEY = "drill_heads";
    /**
     * Stores the column depths as a plain int list. loadAdditional discards a list whose size is
     * not COLUMNS.
     */
    private static final Codec<List<Integer>> HEADS_CODEC = Codec.INT.listOf();

    /**
     * Power and fluids receive this same handler, and all three call setChanged, so any slot
     * change marks the block entity dirty.
     */
    private final ItemStacksResourceHandler buffer = new HarvesterSlots(BUFFER_SLOTS, this::setChanged);
    private final HarvesterPower power = new HarvesterPower(buffer, this::setChanged);
    private final HarvesterFluids fluids = new HarvesterFluids(buffer, this::setChanged);
    /**
     * The order of handlers here fixes the combined indices that FUEL_SLOT, FILL_SLOT and
     * DRAIN_SLOT refer to, so reordering it breaks Face's checks.
     */
    private final ResourceHandler<ItemResource> face = new Face(new CombinedResourceHandler<>(
        power.fuel(),
        fluids.fill(),
        fluids.drain(),
        buffer));

    /**
     * The last exposure passed to exposeEnergy. It is not saved, so after a load it starts false
     * and the first tick with an FE tier invalidates the capabilities again.
     */
    private boolean exposesEnergy;

    private final HarvesterWork<HarvestRecipe.Result> work = new HarvesterWork<>();

    /** Current drop length of each column's drill string. */
    private int[] heads = new int[DrillParts.COLUMNS];

    /**
     * Recipe pinned by the player, or null for none. The work state machine receives it as a
     * string.
     */
    private @Nullable Identifier held;

    public HarvesterBlockEntity(BlockPos pos, BlockState state) {
        super(Harvesters.BLOCK_ENTITY.get(), pos, state);
    }

    ResourceHandler<ItemResource> itemFace() {
        return face;
    }

    ResourceHandler<FluidResource> fluidFace() {
        return fluids.face();
    }

    @Nullable EnergyHandler energyFace() {
        return power.energyFace(tier());
    }

    /**
     * The cast assumes the state's block is a HarvesterBlock.
     */
    private TierBlock tierBlock() {
        return ((HarvesterBlock) getBlockState().getBlock()).tier();
    }

    /**
     * Null when no tier is registered for this tier block. In that case serverTick clears LIT
     * without operating, and energy is not exposed.
     */
    private @Nullable HarvesterTier tier() {
        return HarvesterTiers.get(tierBlock());
    }

    /**
     * Columns are computed once, so that followWorld and operate see the same depths. Output is
     * pushed before operating, so room freed in the buffer counts in this tick's fit checks.
     */
    public void serverTick(ServerLevel level) {
        List<Column> columns = columns(level);
        followWorld(level, columns);
        fluids.exchangeContainers();
        pushOutput(level);
        HarvesterTier tier = tier();
        exposeEnergy(level, tier != null && tier.power().fe());
        // Short-circuit: operate is never called with a null tier.
        setLit(tier != null && operate(level, tier, columns));
    }

    /** Runs one tick of work; returns whether anything was done. */
    private boolean operate(ServerLevel level, HarvesterTier tier, List<Column> columns) {
        HarvestRecipes.Loaded recipes = HarvestRecipes.loaded(level);
        // Layer index equals column index, and work() later resolves operation.position() against
        // this list.
        List<BlockPos> layer = columns.stream().map(Column::pos).toList();
        boolean worked = work.tick(sources(level, layer), recipes.choices(), recipes.byId(),
            heldRecipe().map(Identifier::toString),
            new WorldPort(level, tier, layer));
        if (worked) {
            setChanged();
        }
        return worked;
    }

    /**
     * A new port is built each tick, so the prepared operation and its Runnable are cached for at
     * most one tick. fits() stores them, and perform() reuses the Runnable when it gets an equal
     * operation, which avoids a second simulation.
     */
    private final class WorldPort implements HarvesterWork.Port<HarvestRecipe.Result> {

        private final ServerLevel level;
        private final HarvesterTier tier;
        private final List<BlockPos> layer;
        private OperationChoice.@Nullable Operation<HarvestRecipe.Result> prepared;
        private @Nullable Runnable preparedWork;

        WorldPort(ServerLevel level, HarvesterTier tier, List<BlockPos> layer) {
            this.level = level;
            this.tier = tier;
            this.layer = layer;
        }

        @Override
        public int tierRank() {
            return tier.rank();
        }

        @Override
        public int ticks(int duration) {
            return tier.ticks(duration);
        }

        @Override
        public OperationChoice.Tank tank() {
            return fluids.choiceTank();
        }

        @Override
        public boolean fits(OperationChoice.Operation<HarvestRecipe.Result> operation) {
            // Recorded even when the fit fails. In that case preparedWork is null, and performing
            // that same operation does nothing.
            prepared = operation;
            // The root transaction is closed without a commit, so the reservation and the
            // simulated inserts roll back. The reservation happens inside the same simulation, so
            // its effect counts against the fit test.
            try (var simulated = Transaction.openRoot()) {
                power.reserveRemainder(tier, simulated);
                preparedWork = work(level, layer, operation, simulated);
            }
            return preparedWork != null;
        }

        @Override
        public boolean powered() {
            return power.canPay(level, tier);
        }

        @Override
        public void takeFluid(OperationChoice.DrillingFluid need) {
            fluids.takeDrillingFluid(Optional.of(need), true);
        }

        @Override
        public void pay(int progress, int ticks) {
            power.pay(level, tier, progress, ticks);
        }

        @Override
        public void perform(OperationChoice.Operation<HarvestRecipe.Result> operation) {
            // An operation that differs from the last one tested is simulated afresh against the
            // current world before running.
            Runnable chosen = operation.equals(prepared) ? preparedWork : prepare(operation);
            if (chosen != null) {
                chosen.run();
            }
        }

        /**
         * Used when perform's operation was not the one last passed to fits(). Like fits(), it
         * checks in its own uncommitted transaction.
         */
        private @Nullable Runnable prepare(OperationChoice.Operation<HarvestRecipe.Result> operation) {
            try (var simulated = Transaction.openRoot()) {
                return work(level, layer, operation, simulated);
            }
        }
    }

    /**
     * Writes the state only when LIT actually changes, so an unchanged tick sends no block update.
     */
    private void setLit(boolean lit) {
        BlockState state = getBlockState();
        if (level != null && state.getValue(HarvesterBlock.LIT) != lit) {
            level.setBlock(worldPosition, state.setValue(HarvesterBlock.LIT, lit), Block.UPDATE_ALL);
        }
    }

    /** Prepare one column operation's side effect after proving every output fits. */
    private @Nullable Runnable work(
        ServerLevel level,
        List<BlockPos> layer,
        OperationChoice.Operation<HarvestRecipe.Result> operation,
        TransactionContext simulated) {
        BlockPos at = layer.get(operation.position());
        // Empty when the operation carries no recipe, and each branch then falls back to the
        // block's own output.
        Optional<HarvestRecipe.Result> result = operation.recipe().map(OperationChoice.Recipe::result);
        return switch (HarvestSources.kindOf(level.getBlockState(at))) {
            case WELL -> level.getBlockEntity(at) instanceof OilWellBlockEntity well ? pump(well, result) : null;
            case ORE_BLOCK -> draw(level, at, result, simulated);
            case HARVESTABLE -> breakBlock(level, at, result, simulated);
            case NONE -> null;
        };
    }

    /** Draw from an ore block, if its output fits the buffer. */
    private @Nullable Runnable draw(
        ServerLevel level,
        BlockPos at,
        Optional<HarvestRecipe.Result> recipeResult,
        TransactionContext simulated) {
        // The cast relies on the ORE_BLOCK kind meaning that the block is an OreBlock.
        OreBlock ore = (OreBlock) level.getBlockState(at).getBlock();
        ItemStack stack = recipeResult.map(HarvestRecipe.Result::stack).orElseGet(() -> drop(ore));
        ItemResource result = ItemResource.of(stack);
        if (!fits(result, stack.getCount(), simulated)) {
            return null;
        }
        return () -> {
            // Output is added only when the draw reports a positive payment. An empty result is
            // never inserted.
            if (OreMining.draw(level, ore, at).paid() > 0 && !result.isEmpty()) {
                ResourceHandlerUtil.insertStacking(buffer, result, stack.getCount(), null);
            }
        };
    }

    /** Ordinary block: break it and collect the recipe's output, or else its drops. */
    private @Nullable Runnable breakBlock(
        ServerLevel level,
        BlockPos at,
        Optional<HarvestRecipe.Result> recipeResult,
        TransactionContext simulated) {
        BlockState state = level.getBlockState(at);
        // A recipe yields exactly its one stack. Otherwise the drops are computed as if the block
        // were mined with a diamond pickaxe and no entity.
        List<ItemStack> loot = recipeResult.map(result -> List.of(result.stack()))
            .orElseGet(() -> Block.getDrops(
                state,
                level,
                at,
                level.getBlockEntity(at),
                null,
                new ItemStack(Items.DIAMOND_PICKAXE)));
        // All stacks share one simulated transaction, so each later stack sees the room taken by
        // the earlier ones. For example, two 64-item stacks with a single free slot fail on the
        // second stack, and nothing is broken.
        if (!fitsAll(loot, simulated)) {
            return null;
        }
        return () -> {
            // The block is removed first, and the loot computed during preparation is inserted, so
            // the drops are not recomputed after the break.
            level.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            for (ItemStack stack : loot) {
                if (!stack.isEmpty()) {
                    ResourceHandlerUtil.insertStacking(buffer, ItemResource.of(stack), stack.getCount(), null);
                }
            }
        };
    }

    /** Run the well one cycle, if the crude it yields fits the tank. */
    private @Nullable Runnable pump(OilWellBlockEntity well, Optional<HarvestRecipe.Result> recipeResult) {
        // A fixed Crude result pins the amount. No recipe, or an Item or Cycle result, leaves the
        // amount to the well.
        OptionalInt recipeCrude = switch (recipeResult.orElse(null)) {
            case null -> OptionalInt.empty();
            case HarvestRecipe.Result.Crude fixed -> OptionalInt.of(fixed.millibuckets());
            case HarvestRecipe.Result.Item _, HarvestRecipe.Result.Cycle _ -> OptionalInt.empty();
        };
        // When the well decides the amount, nextCycle() previews it for the tank check.
        if (!fluids.fitsCrude(recipeCrude.orElseGet(well::nextCycle))) {
            return null;
        }
        return () -> {
            // The well always cycles, even when a recipe fixes the amount. The fixed amount then
            // replaces the cycled one, and zero or less adds nothing.
            int cycled = well.cycle();
            int crude = recipeCrude.orElse(cycled);
            if (crude > 0) {
                fluids.addCrude(crude);
            }
        };
    }

    /**
     * Restarting the work drops any progress made toward the previous choice.
     */
    public void setHeldRecipe(@Nullable Identifier recipe) {
        this.held = recipe;
        work.restart();
        setChanged();
    }

    public Optional<Identifier> heldRecipe() {
        return Optional.ofNullable(held);
    }

    public Optional<OperationChoice.IdleReason> idleReason() {
        return work.idle();
    }

    /** Everything the screen draws, in one snapshot. */
    public HarvesterStatus status() {
        HarvesterTier tier = tier();
        boolean takesFuel = tier != null && tier.power().fuel();
        boolean takesEnergy = tier != null && tier.power().fe();
        int energy = power.energy(tier);
        FluidStack drillingFluid = fluids.drillingFluid();
        FluidStack crude = fluids.crude();
        return new HarvesterStatus(
            takesFuel,
            takesEnergy,
            takesFuel ? power.burnLeft() : 0,
            takesFuel ? power.burnTotal() : 0,
            takesFuel ? tier.power().burnPerOperation() : 0,
            takesEnergy ? energy : 0,
            takesEnergy ? tier.feBuffer() : 0,
            work.progress(),
            work.operationTicks(),
            idleReason(),
            drillingFluid.getFluid(), drillingFluid.getAmount(),
            crude.getFluid(), crude.getAmount(),
            HarvesterFluids.TANK_CAPACITY);
    }

    /** The held recipe with its current output, so the panel can explain it while idle. */
    public Optional<HeldRecipeView> heldView(ServerLevel level) {
        // An id that no longer resolves still produces a view, with an empty stack as its output.
        return heldRecipe().map(id -> new HeldRecipeView(
            id,
            HarvestRecipes.find(level, id).map(recipe -> recipe.result().stack()).orElse(ItemStack.EMPTY)));
    }

    public void clearHeldRecipe() {
        setHeldRecipe(null);
    }

    ItemStacksResourceHandler fuelSlots() {
        return power.fuel();
    }

    ItemStacksResourceHandler fillSlots() {
        return fluids.fill();
    }

    ItemStacksResourceHandler drainSlots() {
        return fluids.drain();
    }

    ItemStacksResourceHandler bufferSlots() {
        return buffer;
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new HarvesterMenu(containerId, inventory, this);
    }

    /** Where one column's drill stands, the drop length it reaches, and whether it hangs
     * above something it can drill. */
    record Column(BlockPos pos, int depth, boolean source) {

        /**
         * Depth counts for display only over a drillable source. A 0 means the column shows no
         * head.
         */
        int shown() {
            return source ? depth : 0;
        }
    }

    /** One column per drill spot, each at the first block its drill reaches within the tier's reach. */
    private List<Column> columns(ServerLevel level) {
        HarvesterTier tier = tier();
        int reach = tier == null ? 0 : tier.reach();
        List<Column> columns = new ArrayList<>(DrillParts.COLUMNS);
        for (int index = 0; index < DrillParts.COLUMNS; index++) {
            BlockPos top = worldPosition.offset(DrillParts.dx(index), 0, DrillParts.dz(index));
            int depth = Reach.firstBlock(reach, d -> passes(level.getBlockState(top.below(d))));
            BlockPos at = top.below(Math.max(depth, 1));
            columns.add(new Column(
                at,
                depth,
                depth != 0 && HarvestSources.kindOf(level.getBlockState(at)) != OperationChoice.Kind.NONE));
        }
        return columns;
    }

    /** What a drill head drops through: air, loose blocks, liquid, or its own kind. */
    private static boolean passes(BlockState state) {
        // Passing through existing drill heads keeps the column's own head from stopping its
        // measurement.
        return state.isAir()
            || state.canBeReplaced()
            || state.getBlock() instanceof LiquidBlock
            || state.getBlock() instanceof DrillHeadBlock;
    }

    /** Keep the drill heads in step with the columns: a changed depth removes the old head,
     * and every shown depth gets its head placed. */
    private void followWorld(ServerLevel level, List<Column> columns) {
        boolean changed = false;
        for (int index = 0; index < DrillParts.COLUMNS; index++) {
            int shown = columns.get(index).shown();
            if (heads[index] != shown) {
                if (DrillParts.placesHead(heads[index])) {
                    // The old head is removed at the cell computed from the old depth, before that
                    // depth is overwritten.
                    DrillHeadBlock.removeAll(level, List.of(headCell(index, heads[index])));
                }
                heads[index] = shown;
                changed = true;
            }
            if (DrillParts.placesHead(shown)) {
                BlockPos cell = headCell(index, shown);
                // Runs every tick, not only on change, so a missing head is put back. Whatever
                // occupies the cell and is not a head gets replaced.
                if (!(level.getBlockState(cell).getBlock() instanceof DrillHeadBlock)) {
                    level.setBlock(cell, DrillHeadBlock.placedAt(level, cell), Block.UPDATE_ALL);
                }
            }
            // The column's top cell carries DRILL_HEAD true exactly when the shown depth is 1.
            showBottomHead(level, index, shown == 1);
        }
        if (changed) {
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** Shows the head on the column's own cell when its string is one long. */
    private void showBottomHead(ServerLevel level, int index, boolean head) {
        // The top cell is level with the controller. Only blocks that have the DRILL_HEAD property
        // are touched, and with UPDATE_CLIENTS alone.
        BlockPos bottom = worldPosition.offset(DrillParts.dx(index), 0, DrillParts.dz(index));
        BlockState state = level.getBlockState(bottom);
        if (state.hasProperty(HarvesterBlock.DRILL_HEAD)
            && state.getValue(HarvesterBlock.DRILL_HEAD) != head) {
            level.setBlock(bottom, state.setValue(HarvesterBlock.DRILL_HEAD, head), Block.UPDATE_CLIENTS);
        }
    }

    /** World cell of column {@code index}'s head when drilling {@code depth} blocks of its reach. */
    private BlockPos headCell(int index, int depth) {
        // DrillParts.headBelow turns a depth into the number of blocks below the controller.
        return worldPosition.offset(DrillParts.dx(index), -DrillParts.headBelow(depth), DrillParts.dz(index));
    }

    /** Whether this controller currently places a head at {@code pos}. */
    boolean shows(BlockPos pos) {
        // Answers from the stored depths, not from the world, so it matches what followWorld last
        // recorded.
        return placedHeads().contains(pos);
    }

    /** The controller whose drill string contains {@code head}, or null when none does.
     *  Searches up to the farthest reach of any tier. */
    static @Nullable BlockPos showing(Level level, BlockPos head) {
        // Scans the 3x3 cells above the head, up to the largest reach of any tier and below the
        // level's maximum Y. It returns the first controller that claims the head, in dx, dz, then
        // height order. With no tiers the reach is 0 and the result is null.
        int farthest = HarvesterTiers.snapshot().values().stream()
            .mapToInt(HarvesterTier::reach).max().orElse(0);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int up = 1; up <= farthest && head.getY() + up < level.getMaxY(); up++) {
                    BlockPos at = head.offset(dx, up, dz);
                    if (level.getBlockEntity(at) instanceof HarvesterBlockEntity harvester
                        && harvester.shows(head)) {
                        return at;
                    }
                }
            }
        }
        return null;
    }

    /** The cells of the heads the columns currently place. */
    private List<BlockPos> placedHeads() {
        List<BlockPos> placed = new ArrayList<>();
        for (int index = 0; index < DrillParts.COLUMNS; index++) {
            if (DrillParts.placesHead(heads[index])) {
                placed.add(headCell(index, heads[index]));
            }
        }
        return placed;
    }

    /** A copy of each column's drop length. */
    public int[] drillHeads() {
        // A clone, so callers cannot alter the stored depths.
        return heads.clone();
    }

    /**
     * Sources are in the same order as the layer, so index i describes column i.
     */
    private static List<OperationChoice.Source> sources(ServerLevel level, List<BlockPos> layer) {
        return layer.stream().map(pos -> HarvestSources.at(level, pos)).toList();
    }

    /** The item an ore block gives when no recipe decides the output. */
    static ItemStack drop(OreBlock ore) {
        // Identifier.parse throws on a malformed id in the ore's drop field.
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(ore.resource().drop())));
    }

    private boolean fitsAll(List<ItemStack> stacks, TransactionContext simulated) {
        for (ItemStack stack : stacks) {
            if (!stack.isEmpty()
                && ResourceHandlerUtil.insertStacking(buffer, ItemResource.of(stack), stack.getCount(), simulated)
                != stack.getCount()) {
                return false;
            }
        }
        return true;
    }

    private boolean fits(ItemResource result, int amount, TransactionContext simulated) {
        // An empty result always fits, so an operation that yields nothing is still allowed to
        // run.
        return result.isEmpty()
            || ResourceHandlerUtil.insertStacking(buffer, result, amount, simulated) == amount;
    }

    /** Invalidate the capabilities of every footprint cell when the tier starts or stops
     * taking FE. */
    private void exposeEnergy(ServerLevel level, boolean exposed) {
        // Invalidates only on a change of exposure, not every tick.
        if (exposed == exposesEnergy) {
            return;
        }
        exposesEnergy = exposed;
        Direction facing = getBlockState().getValue(HarvesterBlock.FACING);
        // Every footprint cell is invalidated, so callers re-query energyFace after the tier's
        // power kind changes.
        for (BlockPos pos : Harvesters.footprint(tierBlock()).positions(worldPosition, facing)) {
            level.invalidateCapabilities(pos);
        }
    }

    /** Push buffered items and crude into the block two steps along the facing. */
    private void pushOutput(ServerLevel level) {
        Direction out = getBlockState().getValue(HarvesterBlock.FACING);
        BlockPos next = worldPosition.relative(out, 2);

        if (!ResourceHandlerUtil.isEmpty(buffer)) {
            ResourceHandler<ItemResource> items = level.getCapability(Capabilities.Item.BLOCK, next,
                out.getOpposite());
            if (items != null) {
                // Moves every resource the target accepts, with no filter. The null transaction
                // applies at once. This is skipped when the buffer is empty or no item handler
                // faces back from the target.
                ResourceHandlerUtil.moveStacking(buffer, items, resource -> true, Integer.MAX_VALUE, null);
            }
        }
        // Crude is pushed regardless of whether any items moved.
        fluids.pushCrude(level, next, out.getOpposite());
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        buffer.serialize(output.child(BUFFER_KEY));
        power.save(output);
        fluids.save(output);
        // Progress and cursor are saved so that work.restore can resume mid-operation after a
        // load.
        output.putInt(PROGRESS_KEY, work.progress());
        output.putInt(CURSOR_KEY, work.cursor());
        // Nothing is written for no recipe, and loadAdditional reads a missing key back as null.
        if (held != null) {
            output.store(HELD_KEY, Identifier.CODEC, held);
        }
        output.store(HEADS_KEY, HEADS_CODEC, Arrays.stream(heads).boxed().toList());
    }

    // Only the column depths are synced to the client.
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Encoding problems are discarded, and only the depths are sent.
        var output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        output.store(HEADS_KEY, HEADS_CODEC, Arrays.stream(heads).boxed().toList());
        return output.buildResult();
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries getUpdateTag's data, so clients learn only the column depths.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing buffer entry deserializes from an empty input.
        buffer.deserialize(input.childOrEmpty(BUFFER_KEY));
        power.load(input);
        fluids.load(input);
        // Both values default to 0 when absent.
        work.restore(input.getIntOr(PROGRESS_KEY, 0), input.getIntOr(CURSOR_KEY, 0));
        held = input.read(HELD_KEY, Identifier.CODEC).orElse(null);
        // A missing list or a wrong-length list leaves all depths at 0.
        heads = input.read(HEADS_KEY, HEADS_CODEC)
            .filter(saved -> saved.size() == DrillParts.COLUMNS)
            .map(saved -> saved.stream().mapToInt(Integer::intValue).toArray())
            .orElseGet(() -> new int[DrillParts.COLUMNS]);
    }

    /** Removes the placed drill heads and spills every held stack. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Heads are removed from the cells of the stored depths. Stacks are then dropped at the
        // controller's block coordinates.
        super.preRemoveSideEffects(pos, state);
        if (level != null) {
            DrillHeadBlock.removeAll(level, placedHeads());
            // The same four handlers that make up the face, so every held stack spills.
            for (ItemStacksResourceHandler slots : List.of(power.fuel(), fluids.fill(), fluids.drain(), buffer)) {
                for (ItemStack stack : slots.copyToList()) {
                    Containers.dropItemStack(
                        level,
                        pos.getX(),
                        pos.getY(),
                        pos.getZ(),
                        stack);
                }
            }
        }
    }

    /** External face: only burn items in the fuel slot, only matching container items in the
     * fluid slots, nothing into the buffer, and the input slots give nothing out. */
    private final class Face extends GuardedResourceHandler<ItemResource> {

        /**
         * Wraps the combined handler, so indices follow the order in which it was built.
         */
        Face(ResourceHandler<ItemResource> slots) {
            super(slots);
        }

        private boolean isInputSlot(int index) {
            return index == FUEL_SLOT || index == FILL_SLOT || index == DRAIN_SLOT;
        }

        private boolean burns(ItemResource resource) {
            // Burn time is checked for a single item against the level's fuel values. It is false
            // while the entity has no level.
            return level != null && resource.toStack(1).getBurnTime(null, level.fuelValues()) > 0;
        }

        private boolean takesFuel() {
            HarvesterTier tier = tier();
            return tier != null && tier.power().fuel();
        }

        @Override
        public boolean isValid(int index, ItemResource resource) {
            return switch (index) {
                case FUEL_SLOT -> takesFuel() && burns(resource);
                case FILL_SLOT -> HarvesterFluids.acceptsCrude(resource);
                case DRAIN_SLOT -> HarvesterFluids.holdsDrillingFluid(resource);
                default -> false;
            };
        }

        @Override
        public long getCapacityAsLong(int index, ItemResource resource) {
            // Capacity is zero for buffer indices, and for the fuel slot when the tier burns no
            // fuel. For example, index 5 reports 0 while index 1 reports its real capacity for
            // crude-accepting items. An empty resource asks for the slot's plain capacity.
            if (isInputSlot(index)
                && (index != FUEL_SLOT || takesFuel())
                && (resource.isEmpty() || isValid(index, resource))) {
                return super.getCapacityAsLong(index, resource);
            }
            return 0;
        }

        @Override
        public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
            // The insert goes through only for resources that pass isValid, so the wrapped handler
            // never sees a rejected item.
            return isValid(index, resource) ? super.insert(index, resource, amount, transaction) : 0;
        }

        @Override
        public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
            // Input slots refuse extraction, while buffer slots remain open, so that neighbours
            // can pull output.
            return isInputSlot(index) ? 0 : super.extract(index, resource, amount, transaction);
        }
    }
}
