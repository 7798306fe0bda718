/*
 * Game tests that check what the Harvester's menu, its synced status and its idle reason report as
 * the machine is placed, fed and run. Each test places a Harvester at ORIGIN through
 * HarvesterTests, fills it through the block capabilities next to it, advances it with
 * HarvesterTests.tick, and compares the menu's getters with the block entity. menu() builds a menu
 * for a throwaway player, while open() also installs the menu as the player's open menu. The
 * held-recipe packet handlers are driven only after open(); clearNeedsAnOpenHarvester shows the
 * clear handler refusing when no Harvester menu is open. Several tests destroy the Harvester and
 * place another tier at the same spot, so the machine and the menu are fetched again after every
 * placement.
 */
package io.github.quavotor.fieldworks.gametest;

import static io.github.quavotor.fieldworks.gametest.HarvesterTests.ORIGIN;

import com.mojang.authlib.GameProfile;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.fluid.CrudeOil;
import io.github.quavotor.fieldworks.fluid.DrillingMud;
import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.harvester.HarvesterMenu;
import io.github.quavotor.fieldworks.harvester.HarvesterStatus;
import io.github.quavotor.fieldworks.harvester.HarvesterStatusLines;
import io.github.quavotor.fieldworks.harvester.HarvesterTier;
import io.github.quavotor.fieldworks.harvester.HarvesterTiers;
import io.github.quavotor.fieldworks.harvester.HeldRecipeView;
import io.github.quavotor.fieldworks.harvester.OperationChoice.IdleReason;
import io.github.quavotor.fieldworks.harvester.TierBlock;
import io.github.quavotor.fieldworks.network.ClearHeldRecipePacket;
import io.github.quavotor.fieldworks.network.HeldRecipeSyncPacket;
import io.github.quavotor.fieldworks.network.HoldRecipePacket;
import io.github.quavotor.fieldworks.oil.OilWellBlockEntity;
import io.github.quavotor.fieldworks.ore.OreResource;
import io.netty.buffer.Unpooled;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandlerUtil;
import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** The Harvester's menu. See {@link HarvesterTests} for what the Harvester is. */
final class HarvesterMenuTests {

    /**
     * Everything here is static, so the class is never instantiated.
     */
    private HarvesterMenuTests() {}

    /**
     * Each line hands the registrar a test name, a number and the method that runs the test.
     */
    static void register(FieldworksGameTests.Registrar tests) {
        tests.test("the_menu_shows_power_only_for_the_kinds_the_tier_declares", 20,
                HarvesterMenuTests::powerKinds);
        tests.test("the_menu_shows_burn_fe_and_progress_as_the_harvester_works", 20,
                HarvesterMenuTests::burnFeAndProgress);
        tests.test("the_menu_shows_the_drilling_fluid_tank_and_the_product_tank", 20,
                HarvesterMenuTests::bothTanks);
        tests.test("the_menu_and_the_status_show_the_idle_reason_the_harvester_returns", 20,
                HarvesterMenuTests::idleReasonIsTheChoices);
        tests.test("the_menu_shows_the_held_recipe_and_its_clear_packet_returns_the_harvester_to_its_default_recipes", 300,
                HarvesterMenuTests::clearsTheHeldRecipe);
        tests.test("the_clear_packet_changes_nothing_with_no_harvester_open", 20,
                HarvesterMenuTests::clearNeedsAnOpenHarvester);
        tests.test("the_menu_has_a_fuel_a_fill_and_a_drain_slot_that_take_only_theirs_and_shows_the_output_buffer", 100,
                HarvesterMenuTests::slots);
        tests.test("a_harvester_with_no_power_idles_with_no_power_and_again_when_its_fuel_runs_out", 3000,
                HarvesterMenuTests::noPower);
        tests.test("a_harvester_with_a_full_output_buffer_idles_with_output_full", 20,
                HarvesterMenuTests::outputFull);
        tests.test("a_harvester_over_a_well_with_a_full_product_tank_idles_with_output_full", 20,
                HarvesterMenuTests::productTankFull);
        tests.test("the_status_the_jade_tooltip_reads_crosses_the_wire_and_the_tooltip_names_the_idle_reason", 20,
                HarvesterMenuTests::statusCrossesTheWire);
    }

    /** What the player can feed this tier: fuel, FE, or both. */
    private static void powerKinds(GameTestHelper helper) {
        // Stone under the Harvester gives it nothing to harvest, so this test reads only what the
        // menu shows for each tier's power.
        helper.setBlock(CENTRE, Blocks.STONE);

        HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
        HarvesterMenu burner = menu(helper);
        helper.assertTrue(burner.takesFuel(), "the Burner Harvester's menu shows no fuel");
        helper.assertFalse(burner.takesEnergy(), "the Burner Harvester's menu shows FE");
        helper.assertValueEqual(burner.energyCapacity(), 0, "the Burner Harvester's FE capacity");
        // The block is removed without drops so the next tier can be placed at ORIGIN, where
        // menu() looks for it.
        helper.getLevel().destroyBlock(helper.absolutePos(ORIGIN), false);

        HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_2);
        HarvesterMenu electric = menu(helper);
        helper.assertFalse(electric.takesFuel(), "the Electric Harvester's menu shows fuel");
        helper.assertTrue(electric.takesEnergy(), "the Electric Harvester's menu shows no FE");
        helper.assertValueEqual(electric.energyCapacity(), 50_000,
                "the Electric Harvester's FE capacity");
        helper.getLevel().destroyBlock(helper.absolutePos(ORIGIN), false);

        // The both-kinds tier comes from the game tests' datapack, so the assertion fails the test
        // with a clear message if the tier did not load, before the swap is attempted.
        HarvesterTier both = HarvesterTiers.get(BOTH_KINDS);
        helper.assertTrue(both != null, "the game tests' datapack tier " + BOTH_KINDS + " did not load");
        // The swap lives only inside this try block, so the HARVESTER_2 placed within it takes the
        // both-kinds tier; the variable exists only so the swap is closed when the block ends.
        try (HarvesterTiers.Swap unused = HarvesterTiers.swapped(TierBlock.HARVESTER_2, both)) {
            HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_2);
            HarvesterMenu menu = menu(helper);
            helper.assertTrue(menu.takesFuel() && menu.takesEnergy(),
                    "a tier of both kinds does not show both");
            // This tier's FE capacity is 400, not the Electric Harvester's 50,000, which shows the
            // menu reads capacity from the swapped tier rather than from the block.
            helper.assertValueEqual(menu.energyCapacity(), 400,
                    "the both-kinds tier's FE capacity");
        }
        helper.succeed();
    }

    /** Progress, the burn and the FE as the Harvester works, and the speed. */
    private static void burnFeAndProgress(GameTestHelper helper) {
        HarvesterTests.ore(helper, OreResource.IRON, CENTRE, 0);
        HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
        insertItem(helper, Items.COAL, 1);
        HarvesterBlockEntity machine = machine(helper);
        HarvesterMenu menu = menu(helper);
        // The burn time comes from the level's fuel values, so the expected numbers below follow
        // whatever coal is worth in this world.
        int burnTime = new ItemStack(Items.COAL).getBurnTime(null, helper.getLevel().fuelValues());
        int perOperation = HarvesterTiers.get(TierBlock.HARVESTER_1).power().burnPerOperation();

        // Ten ticks are half of the 20-tick operation, so progressFraction is 10 / 20 = 0.5 and
        // half the per-operation burn has been spent. With coal's 1600 and, say, 200 per
        // operation, burnLeft is 1600 - 100 = 1500, and burnOperations is 1500 / 200 = 7.5. The
        // halving uses integer division, so an odd perOperation rounds the spent half down.
        HarvesterTests.tick(helper, machine, 10);
        helper.assertValueEqual(menu.progress(), 10, "ticks of progress");
        helper.assertValueEqual(menu.operationTicks(), 20, "ticks the operation takes");
        helper.assertValueEqual(menu.progressFraction(), 0.5F, "progress as a fraction");
        helper.assertValueEqual(menu.burnTotal(), burnTime, "the coal's burn time");
        helper.assertValueEqual(menu.burnLeft(), burnTime - (perOperation / 2), "the burn left");
        // How many operations the burn will still pay for.
        helper.assertValueEqual(menu.status().burnOperations(),
                (float) (burnTime - (perOperation / 2)) / perOperation,
                "the operations the burn has left");

        helper.getLevel().destroyBlock(helper.absolutePos(ORIGIN), false);
        HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_2);
        // The feed puts 1,000 FE into the buffer. Five ticks leaving 800 means 40 FE are drawn
        // each tick. At speed x2 the operation takes 20 / 2 = 10 ticks, so progress after five
        // ticks is 5.
        feed(helper, 1_000);
        HarvesterTests.tick(helper, machine(helper), 5);
        HarvesterMenu electric = menu(helper);
        helper.assertValueEqual(electric.energy(), 800, "FE in the buffer after five ticks at 40 FE");
        helper.assertValueEqual(electric.operationTicks(), 10, "ticks an operation takes at speed x2");
        helper.assertValueEqual(electric.progress(), 5, "ticks of progress at speed x2");
        helper.succeed();
    }

    /** Both tanks: the drilling fluid that goes in and the product that comes out. */
    private static void bothTanks(GameTestHelper helper) {
        // The well sits at CENTRE under the Harvester and is started with 60,000,000, far more
        // than 40 ticks can draw.
        OilWellBlockEntity well = well(helper, 60_000_000L);
        HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
        insertItem(helper, Items.COAL, 4);
        HarvesterMenu menu = menu(helper);

        helper.assertTrue(menu.drillingFluid().isEmpty() && menu.product().isEmpty(),
                "a new Harvester's menu shows a tank holding something");
        // The same 8,000 capacity applies to both tanks, and the test reads it once.
        helper.assertValueEqual(menu.tankCapacity(), 8_000, "a tank's capacity");

        // Mud through the Harvester's own fluid capability, as a pipe puts it in.
        ResourceHandler<FluidResource> pipe = helper.getLevel().getCapability(Capabilities.Fluid.BLOCK,
                helper.absolutePos(ORIGIN.east()), Direction.EAST);
        // The insert is only provisional inside the root transaction. Without commit(), closing
        // the transaction would undo it, and the tank would stay empty.
        try (Transaction commit = Transaction.openRoot()) {
            // The fluid handler is looked up at the block east of ORIGIN, from its east face.
            helper.assertValueEqual(pipe.insert(FluidResource.of(DrillingMud.SOURCE.get()), 750, commit), 750,
                    "mud the pipe put in");
            commit.commit();
        }
        // After 40 ticks all 750 mud is still in the tank, and the product tank holds 2,000 crude
        // oil. So the well recipe run here fills the product tank without drawing down the
        // drilling fluid.
        HarvesterTests.tick(helper, machine(helper), 40);

        helper.assertTrue(FluidStack.matches(menu.drillingFluid(),
                        new FluidStack(DrillingMud.SOURCE.get(), 750)),
                "the Drilling Fluid tank shows " + menu.drillingFluid());
        helper.assertTrue(FluidStack.matches(menu.product(),
                        new FluidStack(CrudeOil.SOURCE.get(), 2_000)),
                "the product tank shows " + menu.product());
        // The well started with 60,000,000, so it should still be far from empty after 40 ticks.
        helper.assertTrue(well.amount() > 0, "the well is gone");
        helper.succeed();
    }

    /** The menu and the status show the same idle reason the Harvester returns. */
    private static void idleReasonIsTheChoices(GameTestHelper helper) {
        HarvesterTests.ore(helper, OreResource.IRON, CENTRE, 0);
        // The player returned by place is the one that placed the block. open() installs the menu
        // on that player, so the hold packet below can find this Harvester.
        FakePlayer player = HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
        insertItem(helper, Items.COAL, 4);
        HarvesterBlockEntity machine = machine(helper);
        HarvesterMenu menu = open(helper, player);
        // One tick over iron ore with coal is enough for the Harvester to be working, so both
        // readings are empty.
        HarvesterTests.tick(helper, machine, 1);
        helper.assertValueEqual(menu.idleReason(), Optional.empty(), "the menu's idle reason while working");
        helper.assertValueEqual(machine.status().idle(), Optional.<IdleReason>empty(),
                "the status's idle reason while working");

        // Holding a recipe that needs drilling fluid, with none in the tank.
        hold(player, MUDDY_IRON);
        HarvesterTests.tick(helper, machine, 1);
        helper.assertValueEqual(machine.idleReason(), Optional.of(IdleReason.NO_FLUID),
                "the Harvester's idle reason");
        helper.assertValueEqual(menu.idleReason(), machine.idleReason(), "the menu's idle reason");
        helper.assertValueEqual(machine.status().idle(), machine.idleReason(),
                "the status's idle reason");

        // Over stone nothing matches.
        helper.setBlock(CENTRE, Blocks.STONE);
        HarvesterTests.tick(helper, machine, 1);
        helper.assertValueEqual(machine.idleReason(), Optional.of(IdleReason.NOTHING_MATCHING),
                "the Harvester's idle reason over stone");
        helper.assertValueEqual(menu.idleReason(), machine.idleReason(),
                "the menu's idle reason over stone");
        helper.succeed();
    }

    /** The clear packet drops the Held recipe and the Default recipes return. */
    private static void clearsTheHeldRecipe(GameTestHelper helper) {
        // Copper sits east of CENTRE and CENTRE itself is stone, so the held iron-nuggets recipe
        // finds nothing. Any raw copper in the chest can only come from the Default recipes.
        BlockPos copper = CENTRE.east();
        HarvesterTests.ore(helper, OreResource.COPPER, copper, 0);
        helper.setBlock(CENTRE, Blocks.STONE);
        // The chest two blocks north of the Harvester is where this test counts the Harvester's
        // output.
        helper.setBlock(CHEST, Blocks.CHEST);
        FakePlayer player = HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
        insertItem(helper, Items.COAL, 4);
        HarvesterBlockEntity machine = machine(helper);
        HarvesterMenu menu = open(helper, player);
        helper.assertValueEqual(menu.held(), Optional.empty(), "the menu's Held recipe before any is held");

        // The transfer holds the recipe, and the other recipes are put aside.
        helper.assertTrue(hold(player, IRON_NUGGETS),
                "the transfer did not hold the iron nuggets recipe");
        // A hundred ticks with the iron recipe held and zero raw copper show that holding a recipe
        // sets the Default recipes aside, even though they would match the copper.
        HarvesterTests.tick(helper, machine, 100);

        Optional<HeldRecipeView> held = menu.held();
        helper.assertValueEqual(held.map(HeldRecipeView::id), Optional.of(IRON_NUGGETS),
                "the menu's Held recipe");
        helper.assertTrue(held.isPresent()
                        && ItemStack.matches(held.get().result(), new ItemStack(Items.IRON_NUGGET, 3)),
                "the Held recipe's result is " + held.map(HeldRecipeView::result));
        helper.assertValueEqual(machine.idleReason(), Optional.of(IdleReason.NOTHING_MATCHING),
                "the idle reason while the recipe is held");
        helper.assertValueEqual(HarvesterTests.count(helper, CHEST, Items.RAW_COPPER), 0,
                "raw copper drawn while the recipe is held");

        // The clear packet: the hold goes, and the Default recipes run again.
        helper.assertTrue(clear(player), "the clear packet was refused");
        helper.assertValueEqual(machine.heldRecipe(), Optional.<Identifier>empty(),
                "the Held recipe after clearing");
        helper.assertValueEqual(menu.held(), Optional.empty(), "the menu's Held recipe after clearing");
        HarvesterTests.tick(helper, machine, 100);
        // The check is at least 3 rather than an exact count, so the test does not depend on the
        // exact operation rate over 100 ticks.
        helper.assertTrue(HarvesterTests.count(helper, CHEST, Items.RAW_COPPER) >= 3,
                "the Harvester does not run its Default recipes after clearing");
        helper.assertValueEqual(machine.idleReason(), Optional.empty(), "the idle reason once it works again");
        helper.succeed();
    }

    /** The clear packet only reaches a Harvester the player has open. */
    private static void clearNeedsAnOpenHarvester(GameTestHelper helper) {
        helper.setBlock(CENTRE, Blocks.STONE);
        FakePlayer player = HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
        HarvesterBlockEntity machine = machine(helper);
        // The held recipe is set directly on the block entity, so no menu is ever opened or
        // installed on the player.
        machine.setHeldRecipe(IRON_NUGGETS);

        // No Harvester menu open, so no Harvester is bound: nothing to reach.
        helper.assertFalse(ClearHeldRecipePacket.receive(player, ClearHeldRecipePacket.INSTANCE),
                "a clear with no Harvester open was taken");
        helper.assertValueEqual(machine.heldRecipe(), Optional.<Identifier>of(IRON_NUGGETS),
                "the Held recipe after a clear with no menu open");
        helper.succeed();
    }

    /** The slots take only what their job is, and shift-click reaches them. */
    private static void slots(GameTestHelper helper) {
        HarvesterTests.ore(helper, OreResource.IRON, CENTRE, 0);
        FakePlayer player = HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
        HarvesterBlockEntity machine = machine(helper);
        HarvesterMenu menu = open(helper, player);
        // The menu's first four slots are, in order, fuel, fill, drain and the first output buffer
        // slot; the same indices are used for the Electric Harvester below.
        Slot fuel = menu.slots.get(0);
        Slot fill = menu.slots.get(1);
        Slot drain = menu.slots.get(2);
        Slot buffer = menu.slots.get(3);

        helper.assertTrue(fuel.isActive(), "the Burner Harvester's fuel slot is hidden");
        helper.assertTrue(fuel.mayPlace(new ItemStack(Items.COAL)), "the fuel slot refused coal");
        helper.assertFalse(fuel.mayPlace(new ItemStack(Items.COBBLESTONE)),
                "the fuel slot took cobblestone");
        helper.assertTrue(fill.mayPlace(new ItemStack(Items.BUCKET)),
                "the fill slot refused an empty bucket");
        helper.assertFalse(fill.mayPlace(new ItemStack(Items.COAL)), "the fill slot took coal");
        helper.assertTrue(drain.mayPlace(new ItemStack(DrillingMud.BOTTLE.get())),
                "the drain slot refused a mud bottle");
        helper.assertFalse(drain.mayPlace(new ItemStack(Items.BUCKET)),
                "the drain slot took an empty bucket");
        helper.assertFalse(buffer.mayPlace(new ItemStack(Items.COAL)), "an output buffer slot took coal");

        // Inventory slot 9 is the first main-inventory slot after the nine hotbar slots. Menu
        // index 12 is the slot backed by it, as the emptied inventory slot confirms once the
        // shift-click moves all four coal into the fuel slot.
        player.getInventory().setItem(9, new ItemStack(Items.COAL, 4));
        menu.quickMoveStack(player, 12);
        helper.assertValueEqual(fuel.getItem().getCount(), 4, "coal a shift-click put in the fuel slot");
        helper.assertTrue(player.getInventory().getItem(9).isEmpty(), "coal left in the inventory slot");

        // The output buffer slots show the buffer itself.
        HarvesterTests.tick(helper, machine, 40);
        helper.assertTrue(ItemStack.matches(buffer.getItem(), new ItemStack(Items.RAW_IRON, 2)),
                "the first output buffer slot shows " + buffer.getItem());
        helper.assertTrue(buffer.mayPickup(player), "the player cannot take from the output buffer");

        // The Electric Harvester has no fuel slot to fill.
        helper.getLevel().destroyBlock(helper.absolutePos(ORIGIN), false);
        HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_2);
        // Opening again installs a fresh menu on the same player, replacing the Burner's menu.
        HarvesterMenu electric = open(helper, player);
        // Slot 0 still exists for the Electric tier, so the indices stay the same, but it is
        // inactive and refuses coal.
        Slot noFuel = electric.slots.get(0);
        helper.assertFalse(noFuel.isActive(), "the Electric Harvester's fuel slot is shown");
        helper.assertFalse(noFuel.mayPlace(new ItemStack(Items.COAL)),
                "the Electric Harvester's fuel slot took coal");
        helper.succeed();
    }

    /** No power, and the fuel running out, both idle the Harvester with NO_POWER. */
    private static void noPower(GameTestHelper helper) {
        HarvesterTests.ore(helper, OreResource.IRON, CENTRE, 0);
        HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
        HarvesterBlockEntity machine = machine(helper);

        // With no coal inserted, a single tick is enough to idle the Burner with NO_POWER, and a
        // fresh menu reports the same reason.
        HarvesterTests.tick(helper, machine, 1);
        helper.assertValueEqual(machine.idleReason(), Optional.of(IdleReason.NO_POWER),
                "the Burner Harvester's idle reason with no fuel");
        helper.assertValueEqual(menu(helper).idleReason(), Optional.of(IdleReason.NO_POWER),
                "the menu's idle reason with no fuel");

        insertItem(helper, Items.COAL, 1);
        HarvesterTests.tick(helper, machine, 1);
        helper.assertValueEqual(machine.idleReason(), Optional.<IdleReason>empty(),
                "the idle reason with coal");

        // Past the coal's burn time, the fuel has run out.
        int burnTime = new ItemStack(Items.COAL).getBurnTime(null, helper.getLevel().fuelValues());
        // Only one coal was inserted, so ticking 20 past its burn time leaves no fuel, and the
        // reason returns to NO_POWER.
        HarvesterTests.tick(helper, machine, burnTime + 20);
        helper.assertValueEqual(machine.idleReason(), Optional.of(IdleReason.NO_POWER),
                "the idle reason once the coal ran out");

        helper.getLevel().destroyBlock(helper.absolutePos(ORIGIN), false);
        HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_2);
        HarvesterBlockEntity electric = machine(helper);
        HarvesterTests.tick(helper, electric, 1);
        helper.assertValueEqual(electric.idleReason(), Optional.of(IdleReason.NO_POWER),
                "the Electric Harvester's idle reason with no FE");
        // 400 FE in the buffer lets the Electric Harvester work on the next tick, clearing
        // NO_POWER.
        feed(helper, 400);
        HarvesterTests.tick(helper, electric, 1);
        helper.assertValueEqual(electric.idleReason(), Optional.<IdleReason>empty(),
                "the idle reason with FE");
        helper.succeed();
    }

    /** With the chest full, the buffer fills and the Harvester idles. */
    private static void outputFull(GameTestHelper helper) {
        HarvesterTests.ore(helper, OreResource.IRON, CENTRE, 0);
        helper.setBlock(CHEST, Blocks.CHEST);
        // Every chest slot gets a full stack of cobblestone, so the chest accepts nothing and all
        // output stays in the Harvester's buffer.
        Container full = (Container) helper.getBlockEntity(CHEST, ChestBlockEntity.class);
        for (int slot = 0; slot < full.getContainerSize(); slot++) {
            full.setItem(slot, new ItemStack(Items.COBBLESTONE, 64));
        }
        HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
        // Sixty-four coal blocks keep the machine fuelled through all 15,000 ticks, so the idle
        // reason reached is OUTPUT_FULL and not NO_POWER.
        insertItem(helper, Items.COAL_BLOCK, 64);
        HarvesterBlockEntity machine = machine(helper);
        // The ticks are driven through HarvesterTests.tick.
        HarvesterTests.tick(helper, machine, 15_000);
        helper.assertValueEqual(machine.idleReason(), Optional.of(IdleReason.OUTPUT_FULL),
                "the idle reason with a full buffer");
        helper.assertValueEqual(menu(helper).idleReason(), Optional.of(IdleReason.OUTPUT_FULL),
                "the menu's idle reason with a full buffer");
        helper.succeed();
    }

    /** Over a well, a full product tank idles the Harvester. */
    private static void productTankFull(GameTestHelper helper) {
        // bothTanks saw 2,000 crude oil after 40 ticks. At that rate the 8,000 tank fills in 160
        // ticks, so 200 ticks leave room for the tank to fill and the idle reason to follow.
        well(helper, 60_000_000L);
        HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
        insertItem(helper, Items.COAL, 4);
        HarvesterBlockEntity machine = machine(helper);
        HarvesterTests.tick(helper, machine, 200);
        helper.assertTrue(FluidStack.matches(menu(helper).product(),
                        new FluidStack(CrudeOil.SOURCE.get(), 8_000)),
                "the product tank is not full");
        helper.assertValueEqual(machine.idleReason(), Optional.of(IdleReason.OUTPUT_FULL),
                "the idle reason with a full product tank");
        helper.assertValueEqual(menu(helper).idleReason(), Optional.of(IdleReason.OUTPUT_FULL),
                "the menu's idle reason with a full product tank");
        helper.succeed();
    }

    /**
     * The status is what the Jade tooltip reads: it must survive the wire bytes, and the
     * tooltip must name the idle reason by its language key.
     */
    private static void statusCrossesTheWire(GameTestHelper helper) {
        HarvesterTests.ore(helper, OreResource.IRON, CENTRE, 0);
        FakePlayer player = HarvesterTests.place(helper, Direction.NORTH, TierBlock.HARVESTER_1);
        HarvesterBlockEntity machine = machine(helper);
        // The menu must be installed on the player before the hold packet, which finds the
        // Harvester through the open menu.
        open(helper, player);
        helper.assertTrue(hold(player, MUDDY_IRON),
                "the transfer did not hold the muddy iron recipe");
        HarvesterTests.tick(helper, machine, 1);

        HarvesterStatus status = machine.status();
        helper.assertValueEqual(status.idle(), Optional.of(IdleReason.NO_FLUID),
                "the status's idle reason");

        // The status and the Held recipe's sync both survive an encode and decode.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(),
                helper.getLevel().registryAccess());
        // Reading back a status equal to the original shows that the idle reason, including
        // NO_FLUID, survives encoding.
        HarvesterStatus.STREAM_CODEC.encode(buffer, status);
        helper.assertValueEqual(HarvesterStatus.STREAM_CODEC.decode(buffer), status,
                "the status read back");
        Optional<HeldRecipeView> held = machine.heldView(helper.getLevel());
        helper.assertValueEqual(held.map(HeldRecipeView::id), Optional.of(MUDDY_IRON),
                "the Held recipe's view");
        // Container id 7 is an arbitrary value, used only to check that the id round-trips
        // alongside the held recipe.
        HeldRecipeSyncPacket packet = new HeldRecipeSyncPacket(7, held);
        HeldRecipeSyncPacket.STREAM_CODEC.encode(buffer, packet);
        HeldRecipeSyncPacket read = HeldRecipeSyncPacket.STREAM_CODEC.decode(buffer);
        helper.assertValueEqual(read.containerId(), 7, "the sync's container id");
        helper.assertValueEqual(read.held().map(HeldRecipeView::id), Optional.of(MUDDY_IRON),
                "the sync's Held recipe");

        // The tooltip line must be a translatable component whose key names the idle reason, so
        // clients translate it rather than showing fixed text.
        Component state = HarvesterStatusLines.state(status.idle());
        helper.assertTrue(state.getContents() instanceof TranslatableContents contents
                        && contents.getKey().equals("fieldworks.harvester.idle.no_fluid"),
                "the tooltip does not name the idle reason: " + state);
        helper.succeed();
    }

    // Helpers

    private static HarvesterBlockEntity machine(GameTestHelper helper) {
        // The block entity is fetched anew on each call, because tests replace the Harvester at
        // ORIGIN with another tier.
        return helper.getBlockEntity(ORIGIN, HarvesterBlockEntity.class);
    }

    /** A menu on the Harvester for a fresh player, not installed as that player's open menu. */
    private static HarvesterMenu menu(GameTestHelper helper) {
        // Each call gets a new player with a random UUID and container id 1. Since the menu is
        // never installed on that player, the packet handlers cannot reach it.
        FakePlayer player = new FakePlayer(helper.getLevel(),
                new GameProfile(UUID.randomUUID(), "fieldworks_menu"));
        return (HarvesterMenu) machine(helper).createMenu(1, player.getInventory(), player);
    }

    /** The menu, opened and installed as the player's open menu. */
    private static HarvesterMenu open(GameTestHelper helper, FakePlayer player) {
        HarvesterMenu menu = (HarvesterMenu) machine(helper).createMenu(1, player.getInventory(), player);
        // The packet handlers find the Harvester through player.containerMenu, so without this
        // line hold and clear would be refused.
        player.containerMenu = menu;
        return menu;
    }

    /** Take the Held recipe's packet as the server takes it off the wire. */
    private static boolean hold(FakePlayer player, Identifier id) {
        // The boolean is the handler's answer: true when it held the recipe for the Harvester the
        // player has open.
        return HoldRecipePacket.receive(player, new HoldRecipePacket(id));
    }

    /** Take the clear button's packet as the server takes it off the wire. */
    private static boolean clear(FakePlayer player) {
        return ClearHeldRecipePacket.receive(player, ClearHeldRecipePacket.INSTANCE);
    }

    /**
     * These ids name the recipes and the tier that the game tests' datapack provides under
     * gametest/.
     */
    private static final Identifier IRON_NUGGETS = Identifier.fromNamespaceAndPath("fieldworks",
            "gametest/iron_nuggets");
    private static final Identifier MUDDY_IRON = Identifier.fromNamespaceAndPath("fieldworks",
            "gametest/muddy_iron");
    private static final Identifier BOTH_KINDS = Identifier.fromNamespaceAndPath("fieldworks",
            "gametest/both_kinds");
    /**
     * The block under the Harvester, where the tests place the ore, stone or well it works on.
     */
    private static final BlockPos CENTRE = ORIGIN.below();
    /** Two blocks north of the Harvester. */
    private static final BlockPos CHEST = ORIGIN.relative(Direction.NORTH, 2);

    /**
     * Places an oil well under the Harvester and starts it with the given amount, returning it so
     * a test can read how much is left.
     */
    private static OilWellBlockEntity well(GameTestHelper helper, long amount) {
        helper.setBlock(CENTRE, FieldworksRegistries.OIL_WELL.get());
        // The block entity is read back right after setBlock, so start() acts on the well that was
        // just placed.
        OilWellBlockEntity well = helper.getBlockEntity(CENTRE, OilWellBlockEntity.class);
        well.start(amount);
        return well;
    }

    /** Put a stack in the Harvester's item capability, as a hopper would. */
    private static void insertItem(GameTestHelper helper, Item item, int amount) {
        // The item handler is looked up at the block west of ORIGIN, from its west face; if none
        // is found, the assertion fails the test before any insert.
        ResourceHandler<ItemResource> items = helper.getLevel().getCapability(Capabilities.Item.BLOCK,
                helper.absolutePos(ORIGIN.west()), Direction.WEST);
        helper.assertTrue(items != null, "the Harvester has no item capability");
        // As with the fluid insert, the items land only when the root transaction commits.
        try (Transaction commit = Transaction.openRoot()) {
            items.insert(ItemResource.of(item), amount, commit);
            commit.commit();
        }
    }

    /** Put power in the Harvester's energy capability, as a neighbour's cable would. */
    private static void feed(GameTestHelper helper, int amount) {
        // The energy handler is looked up at the same west position and face as the item handler.
        EnergyHandler energy = helper.getLevel().getCapability(Capabilities.Energy.BLOCK,
                helper.absolutePos(ORIGIN.west()), Direction.WEST);
        helper.assertTrue(energy != null, "the Harvester has no energy capability");
        // The source holds and passes a million FE, so only the amount argument limits how much
        // reaches the Harvester: 1,000 in burnFeAndProgress and 400 in noPower.
        SimpleEnergyHandler source = new SimpleEnergyHandler(1_000_000, 1_000_000, 1_000_000, 1_000_000);
        EnergyHandlerUtil.move(source, energy, amount, null);
    }
}
