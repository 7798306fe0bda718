package io.github.quavotor.fieldworks.harvester;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * The status lines a harvester's screens show, worded in one place.
 */
public final class HarvesterStatusLines {

    private HarvesterStatusLines() {
    }

    /** The line saying why the machine is idle. */
    public static Component idle(OperationChoice.IdleReason reason) {
        // Locale.ROOT keeps the key the same under every default locale: NOTHING_MATCHING gives
        // "fieldworks.harvester.idle.nothing_matching". Renaming a constant changes its key.
        return Component.translatable("fieldworks.harvester.idle." + reason.name().toLowerCase(Locale.ROOT));
    }

    /** Whether the machine is working, as a screen's first line says it: red where nothing runs, green where it does. */
    public static Component state(Optional<OperationChoice.IdleReason> idle) {
        // copy() turns the Component that idle returns into a mutable one that can take a style.
        return idle.map(reason -> idle(reason).copy().withStyle(ChatFormatting.RED))
                .orElseGet(() -> Component.translatable("fieldworks.harvester.working").withStyle(ChatFormatting.GREEN));
    }

    /** How many operations the burn time left covers, to one decimal. */
    public static Component burn(HarvesterStatus status) {
        // Locale.ROOT always gives a decimal point: 450 left at 200 per operation shows "2.3".
        return Component.translatable("fieldworks.harvester.burn", String.format(Locale.ROOT, "%.1f", status.burnOperations()));
    }

    /** The energy stored against the capacity. */
    public static Component energy(HarvesterStatus status) {
        // Grouped in the default locale, so 12000 shows as "12,000" in an English one.
        NumberFormat number = NumberFormat.getIntegerInstance();
        return Component.translatable("fieldworks.harvester.energy", number.format(status.energy()), number.format(status.energyCapacity()));
    }

    /**
     * Which tank a gauge shows: the drilling fluid or the product, read through {@link #stack} and {@link #title}.
     */
    public enum Tank {
        DRILLING,
        PRODUCT;

        /** This tank's fluid and its level, out of {@code status}. */
        public FluidStack stack(HarvesterStatus status) {
            // Any tank but DRILLING reads the product.
            return this == DRILLING ? status.drillingFluidStack() : status.productStack();
        }

        /** The tank's name, for a tooltip's header. */
        public Component title() {
            // The key follows the constant's name, as in idle.
            return Component.translatable("fieldworks.harvester.tank_title." + name().toLowerCase(Locale.ROOT));
        }
    }

    /** The held recipe's name: its result's name when it has one, else the recipe's own id. */
    public static Component heldName(Optional<HeldRecipeView> held) {
        // A recipe with an empty result is named by its id.
        return held.map(view -> view.result().isEmpty() ? Component.literal(view.id().toString()) : view.result().getHoverName())
                .orElseGet(() -> Component.translatable("fieldworks.harvester.no_held_recipe").withStyle(ChatFormatting.GRAY));
    }
}
