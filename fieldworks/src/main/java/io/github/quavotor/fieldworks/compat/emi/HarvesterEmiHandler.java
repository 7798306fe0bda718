package io.github.quavotor.fieldworks.compat.emi;

import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;

import io.github.quavotor.fieldworks.compat.HarvestRecipeLines;
import io.github.quavotor.fieldworks.harvester.HarvesterMenu;
import io.github.quavotor.fieldworks.network.HoldRecipePacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Lets EMI hold a harvest recipe in the harvester.
 *
 * <p>The recipe's id is sent to the server in a {@link HoldRecipePacket}.
 */
final class HarvesterEmiHandler implements EmiRecipeHandler<HarvesterMenu> {

    /**
     * EMI reads this to see what the player holds; holding a recipe needs none of it.
     */
    @Override
    public EmiPlayerInventory getInventory(AbstractContainerScreen<HarvesterMenu> screen) {
        // No player while no world is loaded: report an empty inventory.
        LocalPlayer player = Minecraft.getInstance().player;
        // Without the null check, opening a screen with no world loaded would fail here.
        return player == null
                ? new EmiPlayerInventory(List.of())
                : new EmiPlayerInventory(player);
    }

    /**
     * Only harvesting pages can be held, so the id sent in craft always names a harvest recipe.
     */
    @Override
    public boolean supportsRecipe(EmiRecipe recipe) {
        // The default recipe cannot be held.
        return recipe instanceof HarvestingEmiRecipe harvesting
                && !harvesting.isDefault();
    }

    @Override
    public boolean canCraft(EmiRecipe recipe, EmiCraftContext<HarvesterMenu> context) {
        // Holding a recipe takes nothing from the inventory.
        return true;
    }

    /**
     * The same hold line for every recipe, whatever the context.
     */
    @Override
    public List<ClientTooltipComponent> getTooltip(EmiRecipe recipe, EmiCraftContext<HarvesterMenu> context) {
        return List.of(ClientTooltipComponent.create(
                HarvestRecipeLines.hold().getVisualOrderText()));
    }

    @Override
    public boolean craft(EmiRecipe recipe, EmiCraftContext<HarvesterMenu> context) {
        // The server looks the recipe up by id and holds it.
        ClientPacketDistributor.sendToServer(new HoldRecipePacket(recipe.getId()));
        // Returns at once on send; the server's answer is not awaited, so true means only that the
        // packet went out.
        return true;
    }
}
