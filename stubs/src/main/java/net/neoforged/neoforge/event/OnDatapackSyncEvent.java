// Stand-in for NeoForge's OnDatapackSyncEvent: data is being sent to a joining player (or, after a reload, to all).
package net.neoforged.neoforge.event;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;

import org.jspecify.annotations.Nullable;

public class OnDatapackSyncEvent extends Event {
    private final PlayerList playerList;
    private final @Nullable ServerPlayer player;
    private final Set<RecipeType<?>> recipeTypes = new LinkedHashSet<>();

    /** {@code player} is the joining player, or null for a reload. */
    public OnDatapackSyncEvent(PlayerList playerList, @Nullable ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    /** The joining player, or every player after a reload. */
    public List<ServerPlayer> getRelevantPlayers() {
        return player != null ? List.of(player) : playerList.getPlayers();
    }

    /** These types' recipes are sent to the clients. */
    public void sendRecipes(RecipeType<?>... types) {
        recipeTypes.addAll(List.of(types));
    }

    public Set<RecipeType<?>> getRecipeTypes() {
        return recipeTypes;
    }
}
