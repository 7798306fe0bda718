// Stand-in for EMI's EmiPlayerInventory: the stacks a player can craft from (none is read here, so none is kept).
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import net.minecraft.world.entity.player.Player;

public class EmiPlayerInventory {
    public EmiPlayerInventory(List<EmiStack> stacks) {
    }

    public EmiPlayerInventory(Player player) {
    }
}
