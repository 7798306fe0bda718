/*
 * Registers the harvesting category in EMI, with the first-tier harvester as its icon and each
 * tier as a workstation, then one page per harvest recipe read from the recipe map. It also binds
 * the hold handler to the harvester menu and adds a world-interaction entry for crude meeting
 * lava.
 */
package io.github.quavotor.fieldworks.compat.emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.EmiWorldInteractionRecipe;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import io.github.quavotor.fieldworks.harvester.HarvestRecipeView;
import io.github.quavotor.fieldworks.harvester.HarvestRecipes;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.harvester.TierBlock;
import io.github.quavotor.fieldworks.oil.Tar;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluids;

/**
 * Shows the harvester's recipes in EMI.
 *
 * <p>The recipes are read from the recipe map, {@link HarvestRecipes}.
 */
@EmiEntrypoint
public final class HarvestingEmiPlugin implements EmiPlugin {

    @Override
    public void register(EmiRegistry registry) {
        EmiRecipeCategory category = new EmiRecipeCategory(
                HarvestRecipes.TYPE.getId(),
                EmiStack.of(Harvesters.item(TierBlock.HARVESTER_1).get()));
        registry.addCategory(category);
        for (TierBlock block : TierBlock.values()) {
            registry.addWorkstation(category, EmiStack.of(Harvesters.item(block).get()));
        }

        // Each page takes the view's id as its recipe id, which the hold handler sends back to the
        // server to look the recipe up.
        for (HarvestRecipeView view : HarvestRecipeView.all(registry.getRecipeMap())) {
            registry.addRecipe(new HarvestingEmiRecipe(category, view));
        }

        // Bound to the harvester menu type, so holding a recipe is offered from the harvester's
        // screen.
        registry.addRecipeHandler(Harvesters.MENU.get(), new HarvesterEmiHandler());

        // Crude meeting lava makes tar.
        registry.addRecipe(EmiWorldInteractionRecipe.builder()
                .leftInput(EmiIngredient.of(Tar.crudeSources().stream()
                        .map(crude -> EmiStack.of(crude, 1000L))
                        .toList()))
                .rightInput(EmiStack.of(Fluids.LAVA, 1000L), true)
                .output(EmiStack.of(Tar.ITEM.get()))
                .id(Identifier.fromNamespaceAndPath("fieldworks", "/world/fluid_interaction/tar"))
                .build());
    }
}
