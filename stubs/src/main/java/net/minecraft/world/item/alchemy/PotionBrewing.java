// Stand-in for Minecraft's PotionBrewing: the brewing mixes, here only those added through NeoForge's addRecipe.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class PotionBrewing {
    private final List<Mix> mixes;

    private PotionBrewing(List<Mix> mixes) {
        this.mixes = List.copyOf(mixes);
    }

    public boolean isIngredient(ItemStack stack) {
        return mixes.stream().anyMatch(mix -> mix.ingredient.test(stack));
    }

    public boolean hasMix(ItemStack input, ItemStack ingredient) {
        return mixes.stream().anyMatch(mix -> mix.matches(input, ingredient));
    }

    /** The first mix for this ingredient and bottle gives a fresh output; with none the bottle comes back as it was. */
    public ItemStack mix(ItemStack ingredient, ItemStack potion) {
        return mixes.stream().filter(mix -> mix.matches(potion, ingredient)).findFirst()
                .map(mix -> mix.output.copy()).orElse(potion);
    }

    private record Mix(Ingredient input, Ingredient ingredient, ItemStack output) {
        boolean matches(ItemStack potion, ItemStack added) {
            return input.test(potion) && ingredient.test(added);
        }
    }

    public static class Builder {
        private final List<Mix> mixes = new ArrayList<>();

        /** Stand-in: made by the host for RegisterBrewingRecipesEvent. */
        public Builder() {
        }

        /** NeoForge: a bottle matching {@code input} brewed with {@code ingredient} becomes {@code output}. */
        public void addRecipe(Ingredient input, Ingredient ingredient, ItemStack output) {
            mixes.add(new Mix(input, ingredient, output.copy()));
        }

        public PotionBrewing build() {
            return new PotionBrewing(mixes);
        }
    }
}
