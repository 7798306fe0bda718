package io.github.quavotor.fieldworks.compat.emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.recipe.EmiBrewingRecipe;

import io.github.quavotor.fieldworks.fluid.DrillingMud;
import io.github.quavotor.fieldworks.fluid.DrillingMudBrewing;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * Shows the drilling mud brewing recipes in EMI.
 *
 * <p>EMI's own brewing entries for these pairings show an empty output; they
 * are removed and replaced by entries that brew into the drilling mud bottle.
 *
 * @see DrillingMudBrewing
 */
@EmiEntrypoint
public final class DrillingMudEmiPlugin implements EmiPlugin {
    @Override
    public void register(EmiRegistry registry) {
        // Removal runs before the replacements are added, so the predicate never sees the new
        // entries, whose outputs are not empty.
        registry.removeRecipes(DrillingMudEmiPlugin::isEmisEmptyPairingEntry);

        // One entry per pairing, always brewing into the drilling mud bottle.
        for (DrillingMudBrewing.Pairing pair : DrillingMudBrewing.PAIRINGS) {
            registry.addRecipe(new EmiBrewingRecipe(
                    EmiStack.of(pair.bottleStack()),
                    EmiStack.of(pair.ingredient()),
                    EmiStack.of(DrillingMud.BOTTLE.get()),
                    recipeId(pair)
            ));
        }
    }

    /**
     * A synthetic recipe id for one pairing, built from the ingredient's
     * registry id.
     */
    private static Identifier recipeId(DrillingMudBrewing.Pairing pair) {
        // The id keeps the ingredient's namespace and path, so two pairings give the same id only
        // when they share an ingredient. The leading slash follows EMI's form for synthetic ids.
        Identifier ingredient = BuiltInRegistries.ITEM.getKey(pair.ingredient());
        return Identifier.fromNamespaceAndPath(
                "fieldworks",
                "/brewing/drilling_mud/" + ingredient.getNamespace() + "/" + ingredient.getPath());
    }

    /**
     * Whether a recipe is one of EMI's brewing entries with only empty
     * outputs, taking a bare potion and one of the pairing ingredients.
     */
    private static boolean isEmisEmptyPairingEntry(EmiRecipe recipe) {
        // Only brewing entries whose outputs are all empty; a recipe with no outputs at all also
        // passes this test.
        if (recipe.getCategory() != VanillaEmiRecipeCategories.BREWING
                || !recipe.getOutputs().stream().allMatch(EmiStack::isEmpty)) {
            return false;
        }

        // Every stack of every input, flattened, so an ingredient with alternatives is matched on
        // any of them.
        List<ItemStack> inputs = recipe.getInputs().stream()
                .map(EmiIngredient::getEmiStacks)
                .flatMap(Collection::stream)
                .map(EmiStack::getItemStack)
                .toList();
        // Needs both a bare potion and some pairing ingredient among the inputs; either alone
        // keeps the entry.
        return inputs.stream().anyMatch(DrillingMudEmiPlugin::isBarePotion)
                && DrillingMudBrewing.PAIRINGS.stream()
                        .anyMatch(pair -> inputs.stream().anyMatch(input -> input.is(pair.ingredient())));
    }

    /** A potion item that carries no potion. */
    private static boolean isBarePotion(ItemStack stack) {
        // A potion with no contents component counts as bare, as does one whose contents name no
        // potion.
        return stack.is(Items.POTION)
                && stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)
                        .potion().isEmpty();
    }
}
