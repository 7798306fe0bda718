/*
 * Checks brewing after start: a clay ball and a clay block each turn a water bottle into a
 * drilling mud bottle, but clay on an awkward potion does not give one.
 */
package io.github.quavotor.fieldworks.fluid;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Recipes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DrillingMudBrewingTest {

    @Test
    void aWaterBottleBrewedWithClayGivesAMudBottleAndAnAwkwardOneDoesNot() {
        Host.start();
        ItemStack water = PotionContents.createItemStack(Items.POTION, Potions.WATER);
        assertTrue(Recipes.brew(new ItemStack(Items.CLAY_BALL), water).is(DrillingMud.BOTTLE.get()));
        assertTrue(Recipes.brew(new ItemStack(Items.CLAY), water).is(DrillingMud.BOTTLE.get()));
        // The same clay on an awkward base must not give the mud bottle, so the recipe depends on
        // the base potion being water.
        ItemStack awkward = PotionContents.createItemStack(Items.POTION, Potions.AWKWARD);
        assertFalse(Recipes.brew(new ItemStack(Items.CLAY), awkward).is(DrillingMud.BOTTLE.get()));
    }
}
