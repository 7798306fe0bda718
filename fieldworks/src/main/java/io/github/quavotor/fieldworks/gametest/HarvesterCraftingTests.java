package io.github.quavotor.fieldworks.gametest;

import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.harvester.TierBlock;

import java.util.List;
import java.util.Optional;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

/** Crafting a Harvester: one recipe per tier, with the Electric Harvester made from the Burner Harvester. */
final class HarvesterCraftingTests {
  private HarvesterCraftingTests() {}

  static void register(FieldworksGameTests.Registrar tests) {
    // A timeout of one tick is enough, since the recipe is checked at once and nothing has to run.
    tests.test("a_crafting_table_makes_a_burner_harvester_from_iron_cobblestone_a_furnace_and_an_iron_pickaxe", 1,
        HarvesterCraftingTests::harvester1);
    tests.test("a_crafting_table_makes_an_electric_harvester_from_a_burner_harvester_copper_iron_and_redstone", 1,
        HarvesterCraftingTests::harvester2);
  }

  /** The Burner Harvester: iron on top, a furnace and an iron pickaxe in a ring of cobblestone. */
  private static void harvester1(GameTestHelper helper) {
    ItemStack iron = new ItemStack(Items.IRON_INGOT);
    ItemStack cobble = new ItemStack(Items.COBBLESTONE);
    crafts(helper, TierBlock.HARVESTER_1, List.of(
        iron, iron, iron,
        cobble, new ItemStack(Items.FURNACE), cobble,
        cobble, new ItemStack(Items.IRON_PICKAXE), cobble));
  }

  /** The Electric Harvester is built around the Burner Harvester it replaces. */
  private static void harvester2(GameTestHelper helper) {
    ItemStack copper = new ItemStack(Items.COPPER_INGOT);
    ItemStack redstone = new ItemStack(Items.REDSTONE);
    ItemStack iron = new ItemStack(Items.IRON_INGOT);
    crafts(helper, TierBlock.HARVESTER_2, List.of(
        copper, redstone, copper,
        iron, new ItemStack(Harvesters.item(TierBlock.HARVESTER_1).get()), iron,
        copper, redstone, copper));
  }

  /** The grid makes the machine, as the server's recipe manager finds it. */
  private static void crafts(GameTestHelper helper, TierBlock tier, List<ItemStack> grid) {
    CraftingInput input = CraftingInput.of(3, 3, grid);
    // The lookup goes through the server's recipe manager, so a recipe missing from the loaded
    // data makes the test fail.
    Optional<RecipeHolder<CraftingRecipe>> recipe = helper.getLevel().getServer().getRecipeManager()
        .getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel());
    helper.assertTrue(recipe.isPresent(), "no crafting recipe takes the grid for " + tier.id());
    ItemStack result = recipe.get().value().assemble(input);
    // A recipe alone is not enough; its result must also be this tier's item, not some other
    // output from the same grid.
    helper.assertTrue(result.is(Harvesters.item(tier).get()), "the grid for " + tier.id() + " crafts " + result);
    helper.succeed();
  }
}
