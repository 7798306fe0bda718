package io.github.quavotor.fieldworks.fluid;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.crafting.DataComponentIngredient;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;

/**
 * The drilling-mud bottle's brewing recipes, expressed as plain data: each
 * pairing brews a potion bottle and an ingredient into a drilling-mud bottle.
 */
public final class DrillingMudBrewing {
  /** One brewable recipe: a potion bottle plus an ingredient yields a mud bottle. */
  public record Pairing(Holder<Potion> bottle, Item ingredient) {
    /** The potion bottle this pairing accepts. */
    public ItemStack bottleStack() {
      // Builds a regular potion stack rather than a splash or lingering one, matching
      // bottleIngredient.
      return PotionContents.createItemStack(Items.POTION, bottle);
    }

    /** Ingredient matching only a regular potion with exactly this pairing's potion contents. */
    Ingredient bottleIngredient() {
      // Matches on the whole potion contents, so a water potion with extra custom effects or
      // colour does not match.
      return DataComponentIngredient.of(
          DataComponents.POTION_CONTENTS, new PotionContents(bottle), Items.POTION);
    }
  }

  /** The full recipe table. */
  public static final List<Pairing> PAIRINGS =
      List.of(
          new Pairing(Potions.WATER, Items.CLAY_BALL),
          new Pairing(Potions.WATER, Items.CLAY));

  private DrillingMudBrewing() {}

  static void register() {
    // Brewing recipes come from a game-bus event, unlike the mod-bus registers in DrillingMud.
    NeoForge.EVENT_BUS.addListener(DrillingMudBrewing::registerBrewing);
  }

  private static void registerBrewing(RegisterBrewingRecipesEvent event) {
    // Both pairings start from a water potion, so clay balls and clay blocks each turn a water
    // bottle into one mud bottle.
    for (Pairing pairing : PAIRINGS) {
      event
          .getBuilder()
          .addRecipe(
              pairing.bottleIngredient(),
              Ingredient.of(pairing.ingredient()),
              new ItemStack(DrillingMud.BOTTLE.get()));
    }
  }
}
