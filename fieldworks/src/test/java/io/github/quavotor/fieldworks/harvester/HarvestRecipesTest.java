/*
 * Checks harvest recipes after start. The shipped recipes must load with their result, drilling
 * fluid, default replacement and minimum tier, and a zero-duration one must be left out. The
 * harvest recipes must reach the client when a player joins and again after a reload, and
 * structure starts must be kept across a save and reload. RECEIVED holds the recipe map from the
 * last RecipesReceivedEvent, and received reads its harvest recipes.
 */
package io.github.quavotor.fieldworks.harvester;

import io.github.quavotor.fieldworks.fluid.DrillingMud;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

import standin.Host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HarvestRecipesTest {
    /**
     * Starts as RecipeMap.EMPTY, so reading it before any event gives an empty list rather than
     * null.
     */
    private static final AtomicReference<RecipeMap> RECEIVED = new AtomicReference<>(RecipeMap.EMPTY);

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("fieldworks", path);
    }

    @Test
    void theShippedRecipesLoadAndABrokenOneIsLeftOut() {
        ServerLevel level = Host.start().level();
        HarvestRecipe mud = HarvestRecipes.find(level, id("crude_from_drilling_mud")).orElseThrow();
        assertEquals(new HarvestRecipe.Result.Crude(10), mud.result());
        HarvestRecipe.FluidInput fluid = mud.drillingFluid().orElseThrow();
        assertEquals(25, fluid.amount());
        // The fluid input serves both forms of drilling mud, the source first and then the flowing
        // form.
        assertEquals(List.of(DrillingMud.SOURCE.get(), DrillingMud.FLOWING.get()),
                fluid.serving().stream().map(Holder::value).toList());
        HarvestRecipe netherite = HarvestRecipes.find(level, id("netherite_scrap_from_netherite_ore")).orElseThrow();
        assertTrue(netherite.replacesDefault());
        assertEquals(Optional.of(TierBlock.HARVESTER_2.id()), netherite.minimumTier());
        assertTrue(HarvestRecipes.find(level, id("raw_iron_with_drilling_mud")).isPresent());
        // src/test/resources holds this one with a duration of 0.
        assertTrue(HarvestRecipes.find(level, id("test/zero_duration")).isEmpty());
    }

    @Test
    void theHarvestRecipesReachTheClientWhenAPlayerJoinsAndAfterAReloadThatKeepsTheWorld() {
        // The listener is added before the start so it catches the event sent when the player
        // joins.
        NeoForge.EVENT_BUS.addListener(RecipesReceivedEvent.class, event -> RECEIVED.set(event.getRecipeMap()));
        Host host = Host.start();
        List<HarvestRecipe> sent = host.server().getRecipeManager().recipeMap()
                .byType(HarvestRecipes.TYPE.get()).stream().map(RecipeHolder::value).toList();
        assertFalse(sent.isEmpty());
        assertEquals(sent, received());

        // Reset to empty, so the next comparison passes only if the reload sends the recipes
        // again.
        RECEIVED.set(RecipeMap.EMPTY);
        host.server().reloadResources();
        assertEquals(sent, received());
        // The worldgen stays: the structure starts are saved and loaded again.
        assertEquals(starts(host), starts(host.saveAndReload()));
    }

    private static List<HarvestRecipe> received() {
        return RECEIVED.get().byType(HarvestRecipes.TYPE.get()).stream().map(RecipeHolder::value).toList();
    }

    /**
     * Counts structure starts over every chunk held in the chunk map, summed as a long.
     */
    private static long starts(Host host) {
        return host.level().getChunkSource().chunkMap().values().stream().mapToLong(chunk -> chunk.getAllStarts().size()).sum();
    }
}
