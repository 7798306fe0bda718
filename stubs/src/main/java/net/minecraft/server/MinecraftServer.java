// Stand-in for Minecraft's MinecraftServer: the levels, the players, the loaded data and the tick loop.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jspecify.annotations.Nullable;

import standin.DataLoad;
import standin.Menus;
import standin.Recipes;

/** Made by the host: the data load sets the registries and recipes, then the host adds the levels. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private @Nullable RegistryAccess registryAccess;
    private @Nullable RecipeManager recipeManager;
    private Map<Identifier, List<ItemStack>> blockLoot = Map.of();
    private int tickCount;

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** Stand-in: set by the data load. */
    public void setRegistryAccess(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** Stand-in: set by the data load. */
    public void setRecipeManager(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    /** Stand-in for the loaded loot tables: what the block's table drops, or null where the data has none. */
    public @Nullable List<ItemStack> blockLoot(Identifier block) {
        return blockLoot.get(block);
    }

    /** Stand-in: set by the data load. */
    public void setBlockLoot(Map<Identifier, List<ItemStack>> blockLoot) {
        this.blockLoot = blockLoot;
    }

    /** Stand-in: the host adds the overworld first. */
    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One tick: Pre, the levels' block entities, players' ages and open menus, chunk sends, then Post. */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerPlayer player : playerList.getPlayers()) {
            player.tickCount++;
            Menus.tick(player);
        }
        playerList.sendChunks();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Stand-in (no pack list): loads the data again and syncs the recipes, as /reload does. */
    public void reloadResources() {
        DataLoad.load(this);
        Recipes.sync(this, null);
    }
}
