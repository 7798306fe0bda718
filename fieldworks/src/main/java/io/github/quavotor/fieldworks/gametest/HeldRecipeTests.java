package io.github.quavotor.fieldworks.gametest;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.harvester.HarvestRecipeView;
import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.harvester.OperationChoice;
import io.github.quavotor.fieldworks.harvester.TierBlock;
import io.github.quavotor.fieldworks.network.HoldRecipePacket;
import io.github.quavotor.fieldworks.ore.OreResource;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/// Holding a recipe from the viewer. {@link HoldRecipePacket} is received
/// directly, as the viewer's transfer would send it. Only a harvest recipe is
/// held, and only with a Harvester open; the Held recipe then works only the
/// ore blocks it matches, and idles with
/// {@link OperationChoice.IdleReason#NOTHING_MATCHING} when nothing under the
/// footprint matches.
final class HeldRecipeTests {
    /// `fieldworks:gametest/iron_nuggets`: iron ore into three iron nuggets.
    private static final Identifier IRON_NUGGETS = Identifier.fromNamespaceAndPath("fieldworks", "gametest/iron_nuggets");

    private HeldRecipeTests() {
    }

    /**
     * The second argument is each test's tick budget; the first test needs many passes, so it gets
     * 300 ticks while the others drive ticks themselves.
     */
    static void register(FieldworksGameTests.Registrar tests) {
        tests.test("a_held_recipe_set_from_the_viewer_works_only_the_sources_it_matches_in_a_mixed_footprint", 300,
            HeldRecipeTests::worksOnlyItsSources);
        tests.test("a_held_recipe_matching_nothing_under_the_footprint_idles_and_the_default_recipes_do_not_run", 20,
            HeldRecipeTests::idlesWithNothingMatching);
        tests.test("the_held_recipe_survives_a_save_and_reload_and_still_works_only_its_sources", 20,
            HeldRecipeTests::survivesReload);
        tests.test("the_viewers_transfer_holds_only_a_harvest_recipe_and_only_on_an_open_harvester", 20, HeldRecipeTests::holdsOnlyAHarvestRecipe);
        tests.test("the_viewer_lists_every_harvest_recipe_and_each_ore_blocks_default_recipe_unless_replaced", 1, HeldRecipeTests::viewerLists);
    }

    /// One iron ore block and two copper ore blocks under the footprint, with
    /// a hopper feeding coal. Holding the iron nuggets recipe must draw the
    /// iron and leave both copper blocks untouched.
    private static void worksOnlyItsSources(GameTestHelper helper) {
        var iron = new BlockPos(3, 1, 3);
        var copper = new BlockPos(5, 1, 5);
        var copperToo = new BlockPos(3, 1, 5);
        // The returned amount is what each block starts with, so later checks compare against it
        // rather than a fixed number.
        var ironInitial = HarvesterTests.ore(helper, OreResource.IRON, iron, 0);
        var copperInitial = HarvesterTests.ore(helper, OreResource.COPPER, copper, 0);
        HarvesterTests.ore(helper, OreResource.COPPER, copperToo, 0);
        helper.setBlock(HarvesterTests.ORIGIN.below(), Blocks.STONE);
        var chest = HarvesterTests.ORIGIN.relative(Direction.NORTH, 2);
        helper.setBlock(chest, Blocks.CHEST);
        var hopper = HarvesterTests.ORIGIN.relative(Direction.WEST, 2);
        helper.setBlock(hopper, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST));
        // The hopper faces east into the Harvester, so the four coal are fed over time as it
        // transfers them.
        helper.getBlockEntity(hopper, HopperBlockEntity.class).setItem(0, new ItemStack(Items.COAL, 4));
        var player = HarvesterTests.place(helper, Direction.NORTH);
        helper.assertTrue(transfer(helper, player, IRON_NUGGETS), "the transfer did not hold the iron nuggets recipe");
        // Checked every tick until it holds, so the nugget count only has to reach six within the
        // test's budget.
        helper.succeedWhen(() -> {
            // At least two passes on the iron block, three nuggets each.
            helper.assertTrue(HarvesterTests.count(helper, chest, Items.IRON_NUGGET) >= 6, "the iron is not being drawn for nuggets");
            // Two passes per block means the amount falls by at least two; a higher count would
            // pass as well, since more passes may fit in the budget.
            helper.assertTrue(HarvesterTests.remaining(helper, iron) <= ironInitial - 2, "the iron ore block was drawn fewer than twice");
            // Nothing else is worked: the copper blocks are as found, and no
            // raw copper or raw iron reaches the chest.
            helper.assertValueEqual(HarvesterTests.remaining(helper, copper), copperInitial, "a copper ore block's amount");
            helper.assertValueEqual(HarvesterTests.remaining(helper, copperToo), copperInitial, "the other copper ore block's amount");
            helper.assertValueEqual(HarvesterTests.count(helper, chest, Items.RAW_COPPER), 0, "raw copper in the chest");
            helper.assertValueEqual(HarvesterTests.count(helper, chest, Items.RAW_IRON), 0, "raw iron in the chest");
        });
    }

    /// Only copper under the footprint: the held iron recipe matches nothing,
    /// so the machine idles and copper's Default recipe does not run.
    private static void idlesWithNothingMatching(GameTestHelper helper) {
        var copper = HarvesterTests.ORIGIN.below().east();
        var copperInitial = HarvesterTests.ore(helper, OreResource.COPPER, copper, 0);
        helper.setBlock(HarvesterTests.ORIGIN.below(), Blocks.STONE);
        var chest = HarvesterTests.ORIGIN.relative(Direction.NORTH, 2);
        helper.setBlock(chest, Blocks.CHEST);
        var player = HarvesterTests.place(helper, Direction.NORTH);
        feedCoal(helper);
        var machine = helper.getBlockEntity(HarvesterTests.ORIGIN, HarvesterBlockEntity.class);
        helper.assertTrue(transfer(helper, player, IRON_NUGGETS), "the transfer did not hold the iron nuggets recipe");
        // Ticked directly rather than waiting, so after 200 ticks the copper must still be
        // untouched and the idle reason already set.
        HarvesterTests.tick(helper, machine, 200);
        helper.assertValueEqual(HarvesterTests.remaining(helper, copper), copperInitial, "the copper ore block's amount");
        helper.assertValueEqual(HarvesterTests.count(helper, chest, Items.RAW_COPPER), 0, "raw copper in the chest");
        // An empty reason or any other reason here would mean the machine fell back to copper's
        // Default recipe or stalled for another cause.
        helper.assertValueEqual(machine.idleReason(), Optional.of(OperationChoice.IdleReason.NOTHING_MATCHING), "the idle reason");
        helper.succeed();
    }

    /// The Held recipe is saved and loaded into a new block entity, which
    /// still works only the iron ore block and leaves the copper one alone.
    private static void survivesReload(GameTestHelper helper) {
        var iron = new BlockPos(3, 1, 3);
        var copper = new BlockPos(5, 1, 5);
        var ironInitial = HarvesterTests.ore(helper, OreResource.IRON, iron, 0);
        var copperInitial = HarvesterTests.ore(helper, OreResource.COPPER, copper, 0);
        helper.setBlock(HarvesterTests.ORIGIN.below(), Blocks.STONE);
        var chest = HarvesterTests.ORIGIN.relative(Direction.NORTH, 2);
        helper.setBlock(chest, Blocks.CHEST);
        var player = HarvesterTests.place(helper, Direction.NORTH);
        feedCoal(helper);
        var machine = helper.getBlockEntity(HarvesterTests.ORIGIN, HarvesterBlockEntity.class);
        helper.assertTrue(transfer(helper, player, IRON_NUGGETS), "the transfer did not hold the iron nuggets recipe");
        // Saved before any tick, so the read-back below sees only the Held recipe, not progress
        // made on it.
        var saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, helper.getLevel().registryAccess());
        machine.saveCustomOnly(saved);
        // A fresh entity, so only what was saved above carries over.
        var loaded = new HarvesterBlockEntity(helper.absolutePos(HarvesterTests.ORIGIN), helper.getBlockState(HarvesterTests.ORIGIN));
        // The level is set before loading, since the loaded entity is ticked against the test's
        // world.
        loaded.setLevel(helper.getLevel());
        loaded.loadCustomOnly(TagValueInput.create(ProblemReporter.DISCARDING, helper.getLevel().registryAccess(), saved.buildResult()));
        helper.assertValueEqual(loaded.heldRecipe(), Optional.of(IRON_NUGGETS), "the Held recipe read back");
        // Long enough for one pass of the recipe: one iron drawn, three
        // nuggets, and the copper untouched.
        HarvesterTests.tick(helper, loaded, 41);
        helper.assertValueEqual(HarvesterTests.remaining(helper, iron), ironInitial - 1, "the iron ore block's amount");
        helper.assertValueEqual(HarvesterTests.remaining(helper, copper), copperInitial, "the copper ore block's amount");
        helper.assertValueEqual(HarvesterTests.count(helper, chest, Items.IRON_NUGGET), 3, "iron nuggets in the chest");
        helper.succeed();
    }

    /// Without a Harvester menu open the packet is ignored. A smelting recipe
    /// and iron ore's Default recipe are refused; the iron nuggets recipe is
    /// held.
    private static void holdsOnlyAHarvestRecipe(GameTestHelper helper) {
        helper.setBlock(HarvesterTests.ORIGIN.below(), Blocks.STONE);
        var player = HarvesterTests.place(helper, Direction.NORTH);
        var machine = helper.getBlockEntity(HarvesterTests.ORIGIN, HarvesterBlockEntity.class);
        // The player's open menu is not a Harvester menu, so this is ignored.
        HoldRecipePacket.receive(player, new HoldRecipePacket(IRON_NUGGETS));
        helper.assertValueEqual(machine.heldRecipe(), Optional.empty(), "the Held recipe set with no Harvester open");
        var smelting = Identifier.fromNamespaceAndPath("fieldworks", "uranium_ingot_from_raw_uranium_smelting");
        helper.assertFalse(transfer(helper, player, smelting), "a smelting recipe was held");
        var ironDefault = HarvestRecipeView.defaultId(FieldworksRegistries.ore(OreResource.IRON).get());
        // A Default recipe has an id from HarvestRecipeView.defaultId, yet must still be refused
        // like a non-harvest recipe.
        helper.assertFalse(transfer(helper, player, ironDefault), "a Default recipe was held");
        // Both refusals must leave nothing held, so a refused transfer does not clear or set the
        // recipe.
        helper.assertValueEqual(machine.heldRecipe(), Optional.empty(), "the Held recipe after two refusals");
        helper.assertTrue(transfer(helper, player, IRON_NUGGETS), "the iron nuggets recipe was refused");
        helper.assertValueEqual(machine.heldRecipe(), Optional.of(IRON_NUGGETS), "the Held recipe");
        helper.succeed();
    }

    /// The viewer's list holds the iron nuggets recipe with its sources,
    /// result, duration and minimum tier, iron ore's Default recipe, and the
    /// recipe that replaces uranium ore's Default, but not that Default.
    private static void viewerLists(GameTestHelper helper) {
        // Built from the server's recipe map, so it reflects the recipes loaded for the test
        // world.
        var views = HarvestRecipeView.all(helper.getLevel().getServer().getRecipeManager().recipeMap());
        var nuggets = views.stream().filter(view -> view.id().equals(IRON_NUGGETS)).findFirst()
            .orElseThrow(() -> helper.assertionException("the viewer does not list the iron nuggets recipe"));
        helper.assertFalse(nuggets.isDefault(), "the iron nuggets recipe is listed as a Default recipe");
        helper.assertValueEqual(nuggets.sources(), List.of(FieldworksRegistries.ore(OreResource.IRON).get()), "the recipe's sources");
        helper.assertTrue(ItemStack.matches(nuggets.result(), new ItemStack(Items.IRON_NUGGET, 3)),
            "the recipe's result is " + nuggets.result());
        // 40 ticks, matching the one-pass wait in survivesReload.
        helper.assertValueEqual(nuggets.duration(), 40, "the recipe's duration");
        helper.assertValueEqual(nuggets.minimumTier(), Optional.of(TierBlock.HARVESTER_1.id()),
            "the recipe's minimum tier");
        var ironDefault = views.stream()
            .filter(view -> view.isDefault() && view.sources().equals(List.of(FieldworksRegistries.ore(OreResource.IRON).get())))
            .findFirst()
            .orElseThrow(() -> helper.assertionException("the viewer does not list iron ore's Default recipe"));
        helper.assertTrue(ItemStack.matches(ironDefault.result(), new ItemStack(Items.RAW_IRON)),
            "iron ore's Default result is " + ironDefault.result());
        helper.assertValueEqual(ironDefault.duration(), 20, "iron ore's Default duration");
        helper.assertValueEqual(ironDefault.minimumTier(), Optional.empty(), "iron ore's Default minimum tier");
        // A Default recipe that a recipe replaces is not listed.
        helper.assertTrue(views.stream().noneMatch(view -> view.isDefault()
            && view.sources().contains(FieldworksRegistries.ore(OreResource.URANIUM).get())),
            "the viewer lists uranium ore's Default recipe, which a recipe replaces");
        helper.assertTrue(views.stream().anyMatch(view -> view.id()
            .equals(Identifier.fromNamespaceAndPath("fieldworks", "gametest/uranium_replaced"))),
            "the viewer does not list the recipe that replaces uranium ore's Default");
        helper.succeed();
    }

    /// Holds `recipe` as the viewer's transfer would, with a Harvester menu
    /// open for the player.
    private static boolean transfer(GameTestHelper helper, FakePlayer player, Identifier recipe) {
        var machine = helper.getBlockEntity(HarvesterTests.ORIGIN, HarvesterBlockEntity.class);
        // A Harvester menu is opened each call, so the packet is received with a Harvester open.
        player.containerMenu = machine.createMenu(1, player.getInventory(), player);
        // Through the stream codec, so encoding and decoding are exercised too.
        var buffer = new FriendlyByteBuf(Unpooled.buffer());
        HoldRecipePacket.STREAM_CODEC.encode(buffer, new HoldRecipePacket(recipe));
        // The decoded packet, not the original, is received, so a broken codec shows up as a wrong
        // or refused recipe.
        return HoldRecipePacket.receive(player, HoldRecipePacket.STREAM_CODEC.decode(buffer));
    }

    /// Inserts four coal through the item capability west of the Harvester.
    private static void feedCoal(GameTestHelper helper) {
        // The capability is asked for on the block west of the Harvester, from its west side.
        var items = helper.getLevel().getCapability(Capabilities.Item.BLOCK,
            helper.absolutePos(HarvesterTests.ORIGIN.west()), Direction.WEST);
        try (var feeding = Transaction.openRoot()) {
            items.insert(ItemResource.of(Items.COAL), 4, feeding);
            // Without the commit the insert is rolled back when the transaction closes and no coal
            // arrives.
            feeding.commit();
        }
    }
}
