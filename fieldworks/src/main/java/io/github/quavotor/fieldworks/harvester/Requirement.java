package io.github.quavotor.fieldworks.harvester;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.common.Tags;

/**
 * The phrase for what a block needs to be harvested, built from the recipe that replaces its
 * default break.
 */
public final class Requirement {

    private Requirement() {
    }

    /** {@code state}'s requirement line in {@code level}'s loaded recipes, or nothing. */
    public static Optional<Component> of(ServerLevel level, BlockState state) {
        return replacing(level, state).map(Requirement::of);
    }

    /**
     * The harvest recipe that replaces {@code state}'s default break, chosen by
     * {@link OperationChoice#replacingDefaultOf} and looked up by its id.
     */
    public static Optional<HarvestRecipe> replacing(ServerLevel level, BlockState state) {
        return OperationChoice.replacingDefaultOf(HarvestRecipes.loaded(level).choices(), HarvestSources.of(state))
                .flatMap(choice -> HarvestRecipes.find(level, Identifier.parse(choice.id())));
    }

    /**
     * The requirement phrase for {@code recipe}: the minimum tier's block name or any harvester,
     * with its drilling fluid when it has one.
     */
    public static Component of(HarvestRecipe recipe) {
        Component tier = recipe.minimumTier()
                .map(id -> Component.translatable("fieldworks.requirement.the",
                        Component.translatable(id.toLanguageKey("block"))))
                .orElseGet(() -> Component.translatable("fieldworks.requirement.a_harvester"));
        return recipe.drillingFluid().map(input -> Component.translatable(
                "fieldworks.requirement.with_fluid", tier, fluidName(input)))
                .orElseGet(() -> Component.translatable("fieldworks.requirement", tier));
    }

    /** The fluid name of the input: the tag's translation or the list of fluid names. */
    private static Component fluidName(HarvestRecipe.FluidInput input) {
        // A tag gives its translated tag name; an explicit list of fluids gives their display
        // names joined as a list.
        return input.fluids().unwrap().map(tag -> Component.translatable(Tags.getTagTranslationKey(tag)),
                fluids -> ComponentUtils.formatList(
                        fluids.stream().map(Holder::value).toList(), Requirement::nameOf));
    }

    /** The fluid type's display name. */
    private static Component nameOf(Fluid fluid) {
        return fluid.getFluidType().getDescription();
    }
}
