package io.github.quavotor.fieldworks.compat;

import io.github.quavotor.fieldworks.harvester.HarvestRecipeView;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

/**
 * The text lines and layout values a recipe viewer uses to draw
 * {@linkplain HarvestRecipeView one harvest recipe}.
 */
public final class HarvestRecipeLines {

    /** A recipe's page, in pixels. */
    public static final int WIDTH = 140;
    /**
     * The tallest layout: output slot at y 4, text lines at y 24, 35 and 46, each about one text
     * line high.
     */
    public static final int HEIGHT = 67;

    /**
     * How far the arrow and the output slot move right when a recipe takes
     * fluid, making room for the fluid slot.
     */
    public static final int FLUID_SHIFT = 20;

    private HarvestRecipeLines() {
    }

    /** How far right this recipe's arrow and output sit. */
    public static int shift(HarvestRecipeView view) {
        // Any fluid at all takes the full shift; the fluid slot sits at x 20 either way.
        return view.fluids().isEmpty() ? 0 : FLUID_SHIFT;
    }

    /** How long the recipe takes, in seconds. */
    public static Component seconds(HarvestRecipeView view) {
        // Duration is in ticks, twenty to a second: 30 ticks shows as "1.5". Locale.ROOT keeps the
        // decimal point a dot whatever the player's language.
        return Component.translatable("fieldworks.harvesting.seconds",
                String.format(Locale.ROOT, "%.1f", view.duration() / 20.0F));
    }

    /** Marks the default recipe, or names the minimum tier, or nothing. */
    public static Component note(HarvestRecipeView view) {
        // The default mark wins over a minimum tier; a default recipe never names its tier.
        if (view.isDefault()) {
            return Component.translatable("fieldworks.harvesting.default");
        }
        return view.minimumTier()
                .map(tier -> Component.translatable("fieldworks.harvesting.minimum_tier",
                        BuiltInRegistries.BLOCK.getValue(tier).getName()))
                .orElse(Component.empty());
    }

    /** The crude amount the yield falls to, or nothing. */
    public static Component detail(HarvestRecipeView view) {
        // Zero or less shows no line, so a yield that does not fall leaves the line blank.
        return view.crudeAtFloor() > 0
                ? Component.translatable("fieldworks.harvesting.falls_to", view.crudeAtFloor())
                : Component.empty();
    }

    /** The line shown when the default recipe is not held. */
    public static Component defaultNotHeld() {
        return Component.translatable("fieldworks.harvesting.default_not_held");
    }

    /** How to hold a recipe, where a viewer supports holding one. */
    public static Component hold() {
        return Component.translatable("fieldworks.harvesting.hold");
    }
}
