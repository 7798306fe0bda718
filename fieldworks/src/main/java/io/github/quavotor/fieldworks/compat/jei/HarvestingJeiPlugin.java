/*
 * Registers the Harvesting integration with JEI: the category and its recipes, info pages for tar
 * and crude fluids, each harvester tier as a catalyst, ghost-slot lookup on the harvester screen,
 * and the transfer handler. Recipes come from the server's synced recipe map. The constructor
 * subscribes to RecipesReceivedEvent and stores the latest map in a static field, which
 * registerRecipes reads later; until an event arrives the field holds RecipeMap.EMPTY. TYPE is the
 * shared key between this plugin, HarvestingJeiCategory and HarvesterTransferHandler.
 */
package io.github.quavotor.fieldworks.compat.jei;

import io.github.quavotor.fieldworks.harvester.HarvestRecipeView;
import io.github.quavotor.fieldworks.harvester.HarvestRecipes;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.harvester.TierBlock;
import io.github.quavotor.fieldworks.harvester.client.HarvesterScreen;
import io.github.quavotor.fieldworks.oil.Tar;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IClickableIngredientFactory;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IPlatformFluidHelper;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IClickableIngredient;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeMap;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * JEI integration: the Harvesting category, its recipes and catalysts, tar and crude info
 * pages, ghost-slot lookup on the harvester screen and recipe holding via transfer.
 */
@JeiPlugin
public final class HarvestingJeiPlugin implements IModPlugin {

    /**
     * Built from the id of HarvestRecipes.TYPE, so the JEI type and the game recipe type share one
     * identifier.
     */
    static final IRecipeType<HarvestRecipeView> TYPE =
            IRecipeType.create(HarvestRecipes.TYPE.getId(), HarvestRecipeView.class);

    /**
     * One translatable text serves both the tar item page and the crude fluid pages.
     */
    private static final Component TAR_INFO = Component.translatable("info.fieldworks.tar");

    // The recipe map last synced from the server, captured by the listener registered in
    // the constructor and read when JEI registers recipes.
    private static volatile RecipeMap received = RecipeMap.EMPTY;

    public HarvestingJeiPlugin() {
        // Because the field is volatile, the newest map is visible to whichever thread later runs
        // registerRecipes.
        NeoForge.EVENT_BUS.addListener(RecipesReceivedEvent.class, event -> received = event.getRecipeMap());
    }

    @Override
    public Identifier getPluginUid() {
        return Identifier.fromNamespaceAndPath("fieldworks", "jei");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new HarvestingJeiCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // HarvestRecipeView.all turns whatever map was captured into views. If no sync has arrived
        // yet, it receives RecipeMap.EMPTY.
        registration.addRecipes(TYPE, HarvestRecipeView.all(received));
        registration.addItemStackInfo(new ItemStack(Tar.ITEM.get()), TAR_INFO);
        // The same info page is attached to every crude fluid source.
        addCrudeInfo(registration, registration.getJeiHelpers().getPlatformFluidHelper());
    }

    /**
     * T is the platform's fluid ingredient type from the helper, and the map and the ingredient
     * type must agree on it. Each crude source becomes one ingredient of bucketVolume, and they
     * all share the single TAR_INFO page.
     */
    private static <T> void addCrudeInfo(IRecipeRegistration registration, IPlatformFluidHelper<T> fluids) {
        List<T> sources = Tar.crudeSources().stream()
                .map(fluid -> fluids.create(fluid.builtInRegistryHolder(), fluids.bucketVolume()))
                .toList();
        registration.addIngredientInfo(sources, fluids.getFluidIngredientType(), TAR_INFO);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // One catalyst is added per TierBlock value, so the item for any harvester tier leads to
        // the Harvesting recipes.
        for (TierBlock tier : TierBlock.values())
            registration.addCraftingStation(TYPE, new ItemStack(Harvesters.item(tier).get()));
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        registration.addGuiContainerHandler(HarvesterScreen.class, new IGuiContainerHandler<>() {
            // The area JEI reacts to is the 16 by 16 square at the ghost's x and y. An empty
            // Optional from ghostAt means nothing there is clickable.
            @Override
            public Optional<? extends IClickableIngredient<?>> getClickableIngredientUnderMouse(
                    IClickableIngredientFactory factory, HarvesterScreen screen, double mouseX, double mouseY) {
                // Lets JEI look up the item shown in the ghost slot under the mouse.
                return screen.ghostAt(mouseX, mouseY)
                        .flatMap(ghost -> factory.createBuilder(ghost.stack())
                                .buildWithArea(ghost.x(), ghost.y(), 16, 16));
            }
        });
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // The handler is registered for TYPE only; the handler itself reports its menu class and
        // menu type.
        registration.addRecipeTransferHandler(new HarvesterTransferHandler(registration.getTransferHelper()), TYPE);
    }
}
