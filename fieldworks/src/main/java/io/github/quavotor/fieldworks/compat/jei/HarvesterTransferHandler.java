/*
 * Lets a player pick a Harvesting recipe in JEI while a harvester menu is open, and passes that
 * choice to the server as a HoldRecipePacket carrying only the recipe's id. JEI calls
 * transferRecipe once with doTransfer false to decide how to show the button, then again with true
 * when the player clicks. Only the second call sends anything, and default recipes are refused in
 * both.
 */
package io.github.quavotor.fieldworks.compat.jei;

import io.github.quavotor.fieldworks.compat.HarvestRecipeLines;
import io.github.quavotor.fieldworks.harvester.HarvestRecipeView;
import io.github.quavotor.fieldworks.harvester.HarvesterMenu;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.network.HoldRecipePacket;

import java.util.Optional;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * "Transfers" a Harvesting recipe shown in JEI by asking the server to hold it. Nothing is
 * moved into the menu; the default recipe cannot be held and reports a user error instead.
 */
final class HarvesterTransferHandler implements IRecipeTransferHandler<HarvesterMenu, HarvestRecipeView> {

    /**
     * Supplies the user-facing error object for default recipes; it comes from JEI's registration
     * in HarvestingJeiPlugin.
     */
    private final IRecipeTransferHandlerHelper helper;

    HarvesterTransferHandler(IRecipeTransferHandlerHelper helper) {
        this.helper = helper;
    }

    @Override
    public Class<? extends HarvesterMenu> getContainerClass() {
        return HarvesterMenu.class;
    }

    @Override
    public Optional<MenuType<HarvesterMenu>> getMenuType() {
        return Optional.of(Harvesters.MENU.get());
    }

    @Override
    public IRecipeType<HarvestRecipeView> getRecipeType() {
        return HarvestingJeiPlugin.TYPE;
    }

    @Override
    public @Nullable IRecipeTransferError transferRecipe(HarvesterMenu menu, HarvestRecipeView recipe, IRecipeSlotsView slots,
                                                         Player player, boolean maxTransfer, boolean doTransfer) {
        // This check runs before the doTransfer test, so the refusal and its tooltip also appear
        // during JEI's probing call, not only on click.
        if (recipe.isDefault()) return helper.createUserErrorWithTooltip(HarvestRecipeLines.defaultNotHeld());
        // The slots, player and maxTransfer arguments are not read, so a shift-click sends the
        // same single packet.
        if (doTransfer) ClientPacketDistributor.sendToServer(new HoldRecipePacket(recipe.id()));
        // Null tells JEI the transfer is allowed.
        return null;
    }
}
