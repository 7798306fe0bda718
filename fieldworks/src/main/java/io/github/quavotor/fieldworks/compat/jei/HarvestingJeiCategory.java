/*
 * Lays out one Harvesting recipe per JEI page from a HarvestRecipeView, taking the page size, a
 * horizontal shift and three text lines from HarvestRecipeLines. setRecipe places the source slot,
 * an optional fluid slot and the output slot. createRecipeExtras then adds the timed arrow and the
 * text. Both methods offset by the same HarvestRecipeLines.shift(recipe), so the arrow and the
 * output slot move together when the layout widens.
 */
package io.github.quavotor.fieldworks.compat.jei;

import io.github.quavotor.fieldworks.compat.HarvestRecipeLines;
import io.github.quavotor.fieldworks.fluid.CrudeOil;
import io.github.quavotor.fieldworks.harvester.HarvestRecipeView;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.harvester.TierBlock;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * The Harvesting recipe category in JEI. One recipe per page: the source icon(s) in, the
 * working fluid in its own slot if there is one, the result out, and three text lines below.
 */
final class HarvestingJeiCategory implements IRecipeCategory<HarvestRecipeView> {

    /**
     * Built once in the constructor from the tier-one harvester item and returned on every getIcon
     * call.
     */
    private final IDrawable icon;

    HarvestingJeiCategory(IGuiHelper guiHelper) {
        this.icon = guiHelper.createDrawableItemLike(Harvesters.item(TierBlock.HARVESTER_1).get());
    }

    @Override
    public IRecipeType<HarvestRecipeView> getRecipeType() {
        return HarvestingJeiPlugin.TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("emi.category.fieldworks.harvesting");
    }

    @Override
    public int getWidth() {
        return HarvestRecipeLines.WIDTH;
    }

    @Override
    public int getHeight() {
        return HarvestRecipeLines.HEIGHT;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, HarvestRecipeView recipe, IFocusGroup focuses) {
        // The source slot at x=1 can hold several icons, and JEI cycles through them.
        builder.addSlot(RecipeIngredientRole.INPUT, 1, 5)
                .setStandardSlotBackground()
                .addItemStacks(recipe.sourceIcons());
        // The same shift is recomputed in createRecipeExtras for the arrow, so both follow one
        // rule and stay aligned.
        int shift = HarvestRecipeLines.shift(recipe);
        // The working fluid gets its own input slot, one entry per accepted fluid.
        if (!recipe.fluids().isEmpty()) {
            IRecipeSlotBuilder fluid = builder.addSlot(RecipeIngredientRole.INPUT, 21, 5)
                    .setStandardSlotBackground();
            // Every accepted fluid is listed at the same recipe.fluidAmount(), so only the fluid
            // changes as JEI cycles the slot.
            recipe.fluids().forEach(each -> fluid.addFluidStack(each, recipe.fluidAmount()));
        }
        // Crude output shows as a fluid; a recipe that breaks its source for loot leaves the
        // output slot empty.
        IRecipeSlotBuilder output = builder.addSlot(RecipeIngredientRole.OUTPUT, 55 + shift, 5)
                .setOutputSlotBackground();
        // Crude takes priority: when crude is above zero the slot shows crude oil at that amount,
        // whatever result or breaksForLoot hold.
        if (recipe.crude() > 0) {
            output.addFluidStack(CrudeOil.SOURCE.get(), recipe.crude());
        } else if (!recipe.breaksForLoot()) {
            // Reached only when crude is zero and the source is not broken for loot. Otherwise the
            // output slot stays empty.
            output.add(recipe.result());
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, HarvestRecipeView recipe, IFocusGroup focuses) {
        // The duration is clamped to at least 1, so a zero or negative duration still gives the
        // arrow a positive cycle; for example, 0 becomes 1.
        builder.addAnimatedRecipeArrow(Math.max(recipe.duration(), 1))
                .setPosition(24 + HarvestRecipeLines.shift(recipe), 5);
        // Three opaque grey lines, each as wide as the category and 10 high, are placed at y 24,
        // 34 and 45 under the slot row at y 5.
        builder.addText(HarvestRecipeLines.seconds(recipe), getWidth(), 10).setPosition(0, 24).setColor(0xFF808080);
        builder.addText(HarvestRecipeLines.note(recipe), getWidth(), 10).setPosition(0, 34).setColor(0xFF808080);
        builder.addText(HarvestRecipeLines.detail(recipe), getWidth(), 10).setPosition(0, 45).setColor(0xFF808080);
    }

    @Override
    public @Nullable Identifier getIdentifier(HarvestRecipeView recipe) {
        // Returns the same id that HarvesterTransferHandler sends to the server, so JEI and the
        // packet name the recipe alike.
        return recipe.id();
    }
}
