/*
 * Links a harvester's three machine slots, its output grid and the player inventory to a screen,
 * and mirrors fifteen integer counters from server to client. On the server each counter is read
 * live from the block entity's status whenever it is asked for. On the client a plain data array
 * receives the synced values, and status() rebuilds a HarvesterStatus from them. The held recipe
 * travels separately: broadcastChanges sends a HeldRecipeSyncPacket whenever the held id differs
 * from the last one sent, and show stores the client copy that held() returns. hold and clearHeld
 * act only on the server instance, where harvester is non-null.
 */
package io.github.quavotor.fieldworks.harvester;

import io.github.quavotor.fieldworks.network.HeldRecipeSyncPacket;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.IndexModifier;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.item.ResourceHandlerSlot;

import org.jspecify.annotations.Nullable;

/**
 * The harvester's panel: the fuel slot, the two container slots, the 3×3 output, and fifteen synced counters.
 *
 * <p>The two tank fluids travel as registry ids and the idle reason as {@code ordinal + 1}, with {@code 0}
 * meaning it is running. {@link #status} decodes them all.
 */
public final class HarvesterMenu extends AbstractContainerMenu {
    /** Menu slot indices: the three machine slots, the nine output slots, then the player inventory. */
    public static final int FUEL_SLOT = 0;

    public static final int FILL_SLOT = 1;
    public static final int DRAIN_SLOT = 2;
    public static final int BUFFER_FIRST = 3;
    /**
     * The first slot after the output slots. quickMoveStack uses it to tell machine and output
     * slots from player slots.
     */
    public static final int FIRST_PLAYER_SLOT = BUFFER_FIRST + HarvesterBlockEntity.BUFFER_SLOTS;

    /** Slot positions on the panel. */
    public static final int FUEL_X = 8;

    public static final int FUEL_Y = 18;

    public static final int DRAIN_X = 8;

    public static final int DRAIN_Y = 36;
    public static final int FILL_X = 8;
    public static final int FILL_Y = 54;

    /** The top-left corner of the output grid. */
    public static final int BUFFER_X = 116;

    public static final int BUFFER_Y = 18;

    /** The top of the player inventory block. */
    public static final int INVENTORY_Y = 130;

    /**
     * Indices into data. serverData's switch, status() and FuelSlot must agree on them, and
     * DATA_COUNT, which sizes the client array, must stay one above the highest index.
     */
    private static final int DATA_TAKES_FUEL = 0;
    private static final int DATA_TAKES_ENERGY = 1;
    private static final int DATA_BURN_LEFT = 2;
    private static final int DATA_BURN_TOTAL = 3;
    private static final int DATA_ENERGY = 4;
    private static final int DATA_ENERGY_CAPACITY = 5;
    private static final int DATA_PROGRESS = 6;
    private static final int DATA_OPERATION_TICKS = 7;
    /** {@code 0} = running; {@code ordinal + 1} of the current {@link OperationChoice.IdleReason} otherwise. */
    private static final int DATA_IDLE = 8;

    private static final int DATA_DRILLING_FLUID = 9;
    private static final int DATA_DRILLING_AMOUNT = 10;
    private static final int DATA_PRODUCT_FLUID = 11;
    private static final int DATA_PRODUCT_AMOUNT = 12;
    private static final int DATA_TANK_CAPACITY = 13;
    private static final int DATA_BURN_PER_OPERATION = 14;
    private static final int DATA_COUNT = 15;

    private final BlockPos pos;
    private final @Nullable HarvesterBlockEntity harvester;
    private final ContainerData data;
    private final Player player;

    /**
     * Client copy of the held recipe. It is set only by show and stays empty until the first
     * packet arrives.
     */
    private Optional<HeldRecipeView> held = Optional.empty();

    /**
     * The held id last sent to this player. Null means nothing has been sent yet, which differs
     * from Optional.empty() under Objects.equals, so the first broadcast always sends a packet.
     */
    private @Nullable Optional<Identifier> sent;

    HarvesterMenu(int containerId, Inventory inventory, HarvesterBlockEntity harvester) {
        this(containerId, inventory, harvester.getBlockPos(), harvester,
            harvester.fuelSlots(), harvester.fillSlots(), harvester.drainSlots(), harvester.bufferSlots(),
            serverData(harvester));
    }

    /** Client side: the handlers and data are placeholders that the server's sync fills in. */
    public HarvesterMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        // The harvester is null on the client. The buffer handler gets BUFFER_SLOTS slots so the
        // slot indices match the server layout.
        this(containerId, inventory, extraData.readBlockPos(), null,
            new ItemStacksResourceHandler(1), new ItemStacksResourceHandler(1), new ItemStacksResourceHandler(1),
            new ItemStacksResourceHandler(HarvesterBlockEntity.BUFFER_SLOTS), new SimpleContainerData(DATA_COUNT));
    }

    private HarvesterMenu(int containerId, Inventory inventory, BlockPos pos, @Nullable HarvesterBlockEntity harvester,
                          ItemStacksResourceHandler fuel, ItemStacksResourceHandler fill, ItemStacksResourceHandler drain,
                          ItemStacksResourceHandler buffer, ContainerData data) {
        // Slots are numbered in the order addSlot is called, so this sequence has to match
        // FUEL_SLOT, FILL_SLOT, DRAIN_SLOT and BUFFER_FIRST.
        super(Harvesters.MENU.get(), containerId);
        this.pos = pos;
        this.harvester = harvester;
        this.data = data;
        this.player = inventory.player;

        addSlot(new FuelSlot(fuel));
        addSlot(new ContainerSlot(fill, FILL_X, FILL_Y, HarvesterFluids::acceptsCrude));
        addSlot(new ContainerSlot(drain, DRAIN_X, DRAIN_Y, HarvesterFluids::holdsDrillingFluid));

        // Lets the output slots write changed stacks back into the buffer handler.
        IndexModifier<ItemResource> modifier = buffer::set;

        for (int index = 0; index < HarvesterBlockEntity.BUFFER_SLOTS; index++) {
            // Three columns of 18-pixel cells. For example, index 4 gives column 1, row 1, so x =
            // 134 and y = 36.
            addSlot(new OutputSlot(buffer, modifier, index,
                BUFFER_X + (index % 3) * 18, BUFFER_Y + (index / 3) * 18));
        }

        addStandardInventorySlots(inventory, 8, INVENTORY_Y);
        // Registers the counters for syncing. On the client, the incoming values are written into
        // the SimpleContainerData.
        addDataSlots(data);
    }

    /** The server side of the counters, indexed by the {@code DATA_*} constants. */
    private static ContainerData serverData(HarvesterBlockEntity harvester) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                // Status is rebuilt on every get, so one sync pass calls harvester.status() once
                // per counter.
                HarvesterStatus status = harvester.status();

                return switch (index) {
                    case DATA_TAKES_FUEL -> status.takesFuel() ? 1 : 0;
                    case DATA_TAKES_ENERGY -> status.takesEnergy() ? 1 : 0;
                    case DATA_BURN_LEFT -> status.burnLeft();
                    case DATA_BURN_TOTAL -> status.burnTotal();
                    case DATA_ENERGY -> status.energy();
                    case DATA_ENERGY_CAPACITY -> status.energyCapacity();
                    case DATA_PROGRESS -> status.progress();
                    case DATA_OPERATION_TICKS -> status.operationTicks();
                    // An empty reason encodes as 0 and ordinal 0 encodes as 1, so "running" never
                    // collides with a real reason.
                    case DATA_IDLE -> status.idle().map(reason -> reason.ordinal() + 1).orElse(0);
                    // Fluids are sent as numeric registry ids because ContainerData carries only
                    // ints; status() turns them back with byId.
                    case DATA_DRILLING_FLUID -> BuiltInRegistries.FLUID.getId(status.drillingFluid());
                    case DATA_DRILLING_AMOUNT -> status.drillingAmount();
                    case DATA_PRODUCT_FLUID -> BuiltInRegistries.FLUID.getId(status.product());
                    case DATA_PRODUCT_AMOUNT -> status.productAmount();
                    case DATA_TANK_CAPACITY -> status.tankCapacity();
                    case DATA_BURN_PER_OPERATION -> status.burnPerOperation();
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
                // server counters only
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
    }

    /** Decodes the synced counters into one status value. */
    public HarvesterStatus status() {
        // Stays in its encoded form until the range check below.
        int idle = data.get(DATA_IDLE);

        // Values outside 1..values().length decode as running. For example, 3 becomes values()[2],
        // and 0 becomes Optional.empty().
        return new HarvesterStatus(
            data.get(DATA_TAKES_FUEL) != 0,
            data.get(DATA_TAKES_ENERGY) != 0,
            data.get(DATA_BURN_LEFT),
            data.get(DATA_BURN_TOTAL),
            data.get(DATA_BURN_PER_OPERATION),
            data.get(DATA_ENERGY),
            data.get(DATA_ENERGY_CAPACITY),
            data.get(DATA_PROGRESS),
            data.get(DATA_OPERATION_TICKS),
            idle > 0 && idle <= OperationChoice.IdleReason.values().length
                ? Optional.of(OperationChoice.IdleReason.values()[idle - 1]) : Optional.empty(),
            BuiltInRegistries.FLUID.byId(data.get(DATA_DRILLING_FLUID)),
            data.get(DATA_DRILLING_AMOUNT),
            BuiltInRegistries.FLUID.byId(data.get(DATA_PRODUCT_FLUID)),
            data.get(DATA_PRODUCT_AMOUNT),
            data.get(DATA_TANK_CAPACITY)
        );
    }

    /**
     * Each of these accessors decodes all fifteen counters again through status().
     */
    public boolean takesFuel() {
        return status().takesFuel();
    }

    public boolean takesEnergy() {
        return status().takesEnergy();
    }

    public int energy() {
        return status().energy();
    }

    public int energyCapacity() {
        return status().energyCapacity();
    }

    public int burnLeft() {
        return status().burnLeft();
    }

    public int burnTotal() {
        return status().burnTotal();
    }

    public int progress() {
        return status().progress();
    }

    public int operationTicks() {
        return status().operationTicks();
    }

    public float progressFraction() {
        return status().progressFraction();
    }

    public FluidStack drillingFluid() {
        return status().drillingFluidStack();
    }

    public FluidStack product() {
        return status().productStack();
    }

    public int tankCapacity() {
        return status().tankCapacity();
    }

    public Optional<OperationChoice.IdleReason> idleReason() {
        return status().idle();
    }

    public Optional<HeldRecipeView> held() {
        // On the server side, ask the machine directly instead of using the synced copy.
        if (harvester != null && harvester.getLevel() instanceof ServerLevel level) {
            return harvester.heldView(level);
        }

        return held;
    }

    /** The client side of {@link HeldRecipeSyncPacket}. */
    public void show(Optional<HeldRecipeView> held) {
        this.held = held;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();

        // Runs only on the server instance, for a server player.
        if (harvester != null && player instanceof ServerPlayer server
            && harvester.getLevel() instanceof ServerLevel level) {
            Optional<Identifier> now = harvester.heldRecipe();

            // Only the id is compared, so a change to the view that keeps the same id is not
            // resent.
            if (!Objects.equals(sent, now)) {
                sent = now;
                // containerId lets the client match the packet to this open menu.
                HeldRecipeSyncPacket.send(server, new HeldRecipeSyncPacket(containerId, harvester.heldView(level)));
            }
        }
    }

    /** Sets the machine's held recipe if the id resolves to a harvest recipe; returns whether it was set. */
    public boolean hold(ServerPlayer player, Identifier recipe) {
        // Returns false on the client instance (harvester null), for a removed block, or when the
        // id does not resolve to a harvest recipe in the player's level.
        if (harvester == null || harvester.isRemoved() || HarvestRecipes.find(player.level(), recipe).isEmpty()) return false;

        harvester.setHeldRecipe(recipe);

        return true;
    }

    /** Clears the machine's held recipe; returns whether there was a machine with a held recipe to clear. */
    public boolean clearHeld() {
        // Returns false when nothing is held, so callers can tell a no-op from a real clear.
        if (harvester == null || harvester.isRemoved() || harvester.heldRecipe().isEmpty()) return false;

        harvester.clearHeldRecipe();

        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click handling. stack is the slot's live stack, and moveItemStackTo shrinks it in
        // place.
        Slot slot = slots.get(index);

        if (!slot.hasItem()) return ItemStack.EMPTY;

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved;

        // Machine and output slots move into the player inventory, filling from the last slot
        // backwards.
        if (index < FIRST_PLAYER_SLOT) {
            moved = moveItemStackTo(stack, FIRST_PLAYER_SLOT, slots.size(), true);
        } else {
            // Player items go to the fuel and container slots; each slot decides what it accepts.
            moved = moveItemStackTo(stack, FUEL_SLOT, BUFFER_FIRST, false);
        }

        // Returning EMPTY reports that nothing moved.
        if (!moved) return ItemStack.EMPTY;

        // A fully moved stack empties the slot. A partly moved one only marks the slot changed.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        // Returns a copy taken before the move, not the shrunken remainder.
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // On the client the harvester is null, so only the distance check applies. The 4.0 is
        // passed as extra range to isWithinBlockInteractionRange.
        if (harvester != null && harvester.isRemoved()) return false;

        return player.isWithinBlockInteractionRange(pos, 4.0D);
    }

    /** Accepts burnable items, and is only shown while the machine takes fuel. */
    private final class FuelSlot extends ResourceHandlerSlot {
        FuelSlot(ItemStacksResourceHandler handler) {
            super(handler, handler::set, FUEL_SLOT, FUEL_X, FUEL_Y);
        }

        @Override
        public boolean isActive() {
            // Reads the synced counter, so on the client the slot hides whenever the machine
            // reports it takes no fuel.
            return data.get(DATA_TAKES_FUEL) != 0;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // An inactive slot refuses everything. Burn time is checked against the level's fuel
            // values with no recipe type.
            return isActive() && !stack.isEmpty()
                && stack.getBurnTime(null, player.level().fuelValues()) > 0;
        }
    }

    /** A container slot that accepts only the items {@code accepts} allows. */
    private static final class ContainerSlot extends ResourceHandlerSlot {
        private final Predicate<ItemResource> accepts;

        ContainerSlot(ItemStacksResourceHandler handler, int x, int y, Predicate<ItemResource> accepts) {
            // Index 0 because each container handler holds a single slot.
            super(handler, handler::set, 0, x, y);
            this.accepts = accepts;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // For example, the fill slot passes HarvesterFluids::acceptsCrude, so only empty
            // containers with crude capacity fit.
            return !stack.isEmpty() && accepts.test(ItemResource.of(stack));
        }
    }

    /** An output slot: items can be taken but not placed. */
    private static final class OutputSlot extends ResourceHandlerSlot {
        OutputSlot(ItemStacksResourceHandler handler, IndexModifier<ItemResource> modifier, int index, int x, int y) {
            super(handler, modifier, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Refusing placement also blocks shift-clicks into the grid, but taking items still
            // works.
            return false;
        }
    }
}
