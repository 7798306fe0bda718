// Stand-in for Minecraft's RecipeManager: the recipes the data load read from data/<ns>/recipe/**.json.
package net.minecraft.world.item.crafting;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;

import org.slf4j.Logger;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final RecipeMap recipes;

    private RecipeManager(RecipeMap recipes) {
        this.recipes = recipes;
    }

    public RecipeMap recipeMap() {
        return recipes;
    }

    /**
     * Stand-in: the data load's recipe step, run with the loaded registries current. Each file is decoded with
     * {@link Recipe#CODEC}; one that fails (bad JSON, an unknown type, a bad field) is logged and skipped.
     */
    public static RecipeManager load(ResourceManager resources) {
        Map<Identifier, Recipe<?>> loaded = new LinkedHashMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(resources, FileToIdConverter.json("recipe"), JsonOps.INSTANCE,
                Recipe.CODEC, loaded);
        LOGGER.info("Loaded {} recipes", loaded.size());
        return new RecipeManager(RecipeMap.create(loaded.entrySet().stream()
                .<RecipeHolder<?>>map(entry -> new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, entry.getKey()),
                        entry.getValue()))
                .toList()));
    }
}
