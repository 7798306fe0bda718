package io.github.quavotor.fieldworks.harvester;

import io.github.quavotor.fieldworks.FieldworksTags;
import io.github.quavotor.fieldworks.fluid.CrudeOil;
import io.github.quavotor.libworks.transfer.GuardedResourceHandler;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.CombinedResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * The harvester's two tanks plus their container slots.
 *
 * <p>The {@code product} tank holds crude oil and can only be drained from outside; the
 * {@code drilling_fluid} tank holds fluids tagged as drilling fluids and can only be filled from outside.
 */
final class HarvesterFluids {
    /** Capacity of each tank, in millibuckets. */
    static final int TANK_CAPACITY = 8000;

    /**
     * Child keys under which save and load store each handler; renaming one drops that handler's
     * contents from existing saves.
     */
    private static final String FILL_KEY = "fill";
    private static final String DRAIN_KEY = "drain";
    private static final String PRODUCT_KEY = "product";
    private static final String DRILLING_KEY = "drilling_fluid";

    /** The container slot filled from the product tank. */
    private final ItemStacksResourceHandler fill;
    /** The container slot emptied into the drilling fluid tank. */
    private final ItemStacksResourceHandler drain;
    /** The output inventory that receives the exchanged containers. */
    private final ItemStacksResourceHandler buffer;

    /** The crude pumped by operations. */
    private final HarvesterTank product;
    /** The drilling fluid consumed by operations, see {@link #takeDrillingFluid}. */
    private final HarvesterTank drillingFluidTank;

    /** What neighbours see: the drilling fluid tank (insert only) and the product tank (extract only) combined. */
    private final ResourceHandler<FluidResource> face;

    HarvesterFluids(ItemStacksResourceHandler buffer, Runnable changed) {
        this.fill = new HarvesterSlots(1, changed);
        this.drain = new HarvesterSlots(1, changed);
        this.buffer = buffer;

        // The product tank accepts only crude oil, and its face only extracts, so outside handlers
        // can drain it but never fill it.
        this.product = new HarvesterTank(fluid -> fluid == CrudeOil.SOURCE.get(), false, changed);
        this.drillingFluidTank = new HarvesterTank(
            fluid -> fluid.defaultFluidState().is(FieldworksTags.DRILLING_FLUIDS), true, changed);
        // The drilling tank comes first, so a combined insert reaches it; extraction can only
        // succeed on the product tank, whose face is the one that extracts.
        this.face = new CombinedResourceHandler<>(drillingFluidTank.face, product.face);
    }

    ItemStacksResourceHandler fill() { return fill; }
    ItemStacksResourceHandler drain() { return drain; }

    ResourceHandler<FluidResource> face() { return face; }

    FluidStack drillingFluid() { return drillingFluidTank.getResource(0).toStack(drillingFluidTank.getAmountAsInt(0)); }

    FluidStack crude() { return product.getResource(0).toStack(product.getAmountAsInt(0)); }

    /** Whether the product tank has room for {@code mb} more crude. */
    boolean fitsCrude(int mb) { return mb <= TANK_CAPACITY - product.getAmountAsInt(0); }

    /** Adds crude to the product tank. */
    void addCrude(int mb) {
        // A root transaction that commits at once, so whatever insert accepts lands immediately;
        // callers check fitsCrude first because any excess above capacity is not inserted.
        try (Transaction pumping = Transaction.openRoot()) {
            product.insert(0, crudeOil(), mb, pumping);
            pumping.commit();
        }
    }

    /** The drilling fluid tank's contents, or {@link OperationChoice.Tank#EMPTY} when it is empty. */
    OperationChoice.Tank choiceTank() {
        FluidResource held = drillingFluidTank.getResource(0);
        return held.isEmpty() ? OperationChoice.Tank.EMPTY
            : new OperationChoice.Tank(BuiltInRegistries.FLUID.getKey(held.getFluid()).toString(), drillingFluidTank.getAmountAsInt(0));
    }

    /**
     * Takes the drilling fluid an operation needs, only if the tank holds an accepted fluid in the full
     * amount. With {@code commit} off it only checks and takes nothing.
     */
    boolean takeDrillingFluid(Optional<OperationChoice.DrillingFluid> need, boolean commit) {
        // No drilling fluid required means the operation may always proceed.
        if (need.isEmpty()) return true;
        FluidResource held = drillingFluidTank.getResource(0);
        if (held.isEmpty()
            || !need.get().fluids().contains(BuiltInRegistries.FLUID.getKey(held.getFluid()).toString())) return false;
        try (Transaction taking = Transaction.openRoot()) {
            // A partial extraction counts as failure; returning before commit aborts the
            // transaction, so nothing is taken. For example, needing 250 mb with 200 held returns
            // false and leaves all 200.
            if (drillingFluidTank.extract(0, held, need.get().amount(), taking) != need.get().amount()) return false;
            // With commit off, the transaction closes uncommitted and rolls back, so this is a dry
            // run that reports whether the full amount is there.
            if (commit) taking.commit();
        }
        return true;
    }

    /**
     * Fills the container in the fill slot from the product tank and empties the container in the drain
     * slot into the drilling fluid tank.
     */
    void exchangeContainers() {
        // Skip when either side is empty, so no container capability is built for nothing.
        if (fill.getAmountAsInt(0) > 0 && product.getAmountAsInt(0) > 0) {
            // Only one item of the stack is exchanged per call; the filled container goes to the
            // output buffer by way of SlotAccess.insert.
            ResourceHandler<FluidResource> container = new SlotAccess(fill).oneByOne()
                .getCapability(Capabilities.Fluid.ITEM);
            if (container != null) {
                // No outer transaction is passed, so the move commits by itself.
                ResourceHandlerUtil.move(product, container, fluid -> true, Integer.MAX_VALUE, null);
            }
        }
        if (drain.getAmountAsInt(0) > 0) {
            ResourceHandler<FluidResource> container = new SlotAccess(drain).oneByOne()
                .getCapability(Capabilities.Fluid.ITEM);
            if (container != null) {
                // The drilling tank's own isValid still filters, so a container holding a fluid
                // that is not a drilling fluid moves nothing.
                ResourceHandlerUtil.move(container, drillingFluidTank, fluid -> true, Integer.MAX_VALUE, null);
            }
        }
    }

    /** Moves the product into the fluid handler at {@code next} on {@code side}, if there is one. */
    void pushCrude(ServerLevel level, BlockPos next, Direction side) {
        // Avoids a capability lookup at the neighbour when there is nothing to push.
        if (ResourceHandlerUtil.isEmpty(product)) return;
        ResourceHandler<FluidResource> fluids = level.getCapability(Capabilities.Fluid.BLOCK, next, side);
        if (fluids != null) ResourceHandlerUtil.move(product, fluids, fluid -> true, Integer.MAX_VALUE, null);
    }

    /** Whether the item is an empty container that can hold crude oil. */
    static boolean acceptsCrude(ItemResource resource) {
        if (resource.isEmpty()) return false;
        // Checks a single item, so the answer depends on the item type, not on the stack size.
        ResourceHandler<FluidResource> container = ItemAccess.forStack(resource.toStack(1))
            .getCapability(Capabilities.Fluid.ITEM);
        // Only empty containers qualify, so a partly filled container never enters the fill slot.
        if (container == null || !ResourceHandlerUtil.isEmpty(container)) return false;
        for (int index = 0; index < container.size(); index++) {
            // Any index with room for crude is enough.
            if (container.getCapacityAsLong(index, crudeOil()) > 0L) return true;
        }
        return false;
    }

    /** Whether the item is a container holding some drilling fluid. */
    static boolean holdsDrillingFluid(ItemResource resource) {
        if (resource.isEmpty()) return false;
        ResourceHandler<FluidResource> container = ItemAccess.forStack(resource.toStack(1))
            .getCapability(Capabilities.Fluid.ITEM);
        if (container == null) return false;
        for (int index = 0; index < container.size(); index++) {
            FluidResource held = container.getResource(index);
            // Needs both a non-zero amount and the drilling-fluid tag at that index; one tagged
            // index is enough.
            if (container.getAmountAsLong(index) > 0L
                && held.getFluid().defaultFluidState().is(FieldworksTags.DRILLING_FLUIDS)) return true;
        }
        return false;
    }

    private static FluidResource crudeOil() {
        return FluidResource.of(CrudeOil.SOURCE.get());
    }

    void save(ValueOutput output) {
        fill.serialize(output.child(FILL_KEY));
        drain.serialize(output.child(DRAIN_KEY));
        product.serialize(output.child(PRODUCT_KEY));
        drillingFluidTank.serialize(output.child(DRILLING_KEY));
    }

    /**
     * childOrEmpty gives empty input for a missing key, so older or partial saves load without
     * failing.
     */
    void load(ValueInput input) {
        fill.deserialize(input.childOrEmpty(FILL_KEY));
        drain.deserialize(input.childOrEmpty(DRAIN_KEY));
        product.deserialize(input.childOrEmpty(PRODUCT_KEY));
        drillingFluidTank.deserialize(input.childOrEmpty(DRILLING_KEY));
    }

    /**
     * A one-slot tank for the fluids {@code holds} accepts. Its {@code face} only allows insertion when
     * {@code fills} is set, and only extraction otherwise.
     */
    private static final class HarvesterTank extends FluidStacksResourceHandler {
        private final Predicate<Fluid> holds;
        private final Runnable changed;
        final ResourceHandler<FluidResource> face;

        HarvesterTank(Predicate<Fluid> holds, boolean fills, Runnable changed) {
            super(1, TANK_CAPACITY);
            this.holds = holds;
            this.changed = changed;
            // The face wraps this tank but refuses one direction entirely, while the tank itself,
            // used internally, can always both insert and extract.
            this.face = new GuardedResourceHandler<>(this) {
                @Override public boolean isValid(int index, FluidResource resource) {
                    // Reporting invalid when the face cannot fill keeps outside callers from
                    // expecting to insert.
                    return fills && super.isValid(index, resource);
                }

                @Override public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
                    return fills ? super.insert(index, resource, amount, transaction) : 0;
                }

                @Override public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
                    return fills ? 0 : super.extract(index, resource, amount, transaction);
                }
            };
        }

        /**
         * Used by both the tank and its face, so fluids outside the predicate are never held.
         */
        @Override public boolean isValid(int index, FluidResource resource) {
            return holds.test(resource.getFluid());
        }

        @Override protected void onContentsChanged(int index, FluidStack previousContents) {
            changed.run();
        }
    }

    /**
     * Item access backed by one container slot. Containers produced by an exchange go into the output
     * buffer.
     */
    private final class SlotAccess implements ItemAccess {
        private final ItemStacksResourceHandler slot;

        SlotAccess(ItemStacksResourceHandler slot) { this.slot = slot; }

        @Override public ItemResource getResource() { return slot.getResource(0); }

        @Override public int getAmount() { return slot.getAmountAsInt(0); }

        /**
         * Insert goes to the output buffer, not back into the slot, so exchanged containers leave
         * the input slot and stack in the buffer.
         */
        @Override public int insert(ItemResource resource, int amount, TransactionContext transaction) {
            return ResourceHandlerUtil.insertStacking(buffer, resource, amount, transaction);
        }

        @Override public int extract(ItemResource resource, int amount, TransactionContext transaction) {
            // Extraction takes from the backing slot's only index, 0.
            return slot.extract(0, resource, amount, transaction);
        }
    }
}
