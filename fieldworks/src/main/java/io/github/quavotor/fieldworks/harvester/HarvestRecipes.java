package io.github.quavotor.fieldworks.harvester;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * The data-driven harvest recipes: a {@link RecipeType} plus its {@link RecipeSerializer},
 * and a cache of the loaded recipes as operation choices.
 */
public final class HarvestRecipes {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "fieldworks");
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "fieldworks");

    public static final DeferredHolder<RecipeType<?>, RecipeType<HarvestRecipe>> TYPE = TYPES.register(
            "harvesting",
            () -> RecipeType.simple(Identifier.fromNamespaceAndPath("fieldworks", "harvesting")));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<HarvestRecipe>> SERIALIZER =
            SERIALIZERS.register("harvesting", HarvestRecipe::serializer);

    /**
     * A volatile single-slot cache of the loaded recipes, keyed by the recipe manager and tier
     * snapshot it was built from.
     */
    private static volatile Cache cache = new Cache(null, null, new Loaded(List.of(), Map.of()));

    private HarvestRecipes() {
    }

    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
        SERIALIZERS.register(modBus);
        // Sends recipes of this type to clients on datapack sync.
        NeoForge.EVENT_BUS.addListener(HarvestRecipes::sendToClients);
    }

    private static void sendToClients(OnDatapackSyncEvent event) {
        event.sendRecipes(TYPE.get());
    }

    /**
     * Resolves a recipe id to a harvest recipe through the vanilla recipe map.
     */
    public static Optional<HarvestRecipe> find(ServerLevel level, Identifier id) {
        RecipeHolder<?> holder = level.getServer().getRecipeManager().recipeMap().byKey(ResourceKey.create(Registries.RECIPE, id));
        // An unknown id, or a recipe of another class, gives empty.
        return holder != null && holder.value() instanceof HarvestRecipe recipe
                ? Optional.of(recipe) : Optional.empty();
    }

    /** Every loaded recipe as an operation choice, and the same choices by id. */
    record Loaded(List<OperationChoice.Recipe<HarvestRecipe.Result>> choices,
                  Map<String, OperationChoice.Recipe<HarvestRecipe.Result>> byId) {
    }

    private record Cache(
            RecipeManager manager,
            Map<Identifier, HarvesterTier> tiers,
            Loaded loaded) {
    }

    /**
     * The operation choices for this level, rebuilt only when the server's recipe manager or the
     * tier snapshot is a different instance than the cached one.
     */
    static Loaded loaded(ServerLevel level) {
        RecipeManager manager = level.getServer().getRecipeManager();
        Map<Identifier, HarvesterTier> tiers = HarvesterTiers.snapshot();
        // Reads the volatile field once, so the manager, tiers and choices compared and returned
        // all come from one snapshot.
        Cache current = cache;
        // Compares by identity: a reload yields a new manager and a tier change a new snapshot
        // map. The initial cache holds null for both, so the first call always builds.
        if (current.manager == manager && current.tiers == tiers) {
            return current.loaded;
        }
        List<OperationChoice.Recipe<HarvestRecipe.Result>> choices = new ArrayList<>();
        Map<String, OperationChoice.Recipe<HarvestRecipe.Result>> byId = new HashMap<>();
        for (RecipeHolder<HarvestRecipe> holder : manager.recipeMap().byType(TYPE.get())) {
            Identifier id = holder.id().identifier();
            OperationChoice.Recipe<HarvestRecipe.Result> choice = holder.value().forChoice(id, tier -> {
                HarvesterTier meta = tiers.get(tier);
                // A tier missing from the snapshot has no rank.
                return meta != null ? OptionalInt.of(meta.rank()) : OptionalInt.empty();
            });
            // The recipe is still kept; this warning repeats on every rebuild.
            if (choice.drillingFluid().filter(requirement -> requirement.fluids().isEmpty()).isPresent()) {
                LOGGER.warn("Harvest Recipe {} names no fluid in #fieldworks:drilling_fluids, so it can never run", id);
            }
            choices.add(choice);
            // With duplicate ids, the later choice wins here while both stay in the list.
            byId.put(choice.id(), choice);
        }
        // Immutable copies let callers share one cached result.
        Loaded loaded = new Loaded(List.copyOf(choices), Map.copyOf(byId));
        // Concurrent callers may each rebuild; the last write wins, and each result matches the
        // manager and tiers it was built from.
        cache = new Cache(manager, tiers, loaded);
        return loaded;
    }
}
