// Stand-in for Minecraft's RecipeManager: the recipes the data load read from data/<ns>/recipe/**.json.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final FileToIdConverter FILES = FileToIdConverter.json("recipe");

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
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        resources.listResources("recipe", file -> file.getPath().endsWith(".json")).forEach((file, resource) -> {
            Identifier id = FILES.fileToId(file);
            DataResult<Recipe<?>> recipe;
            try (Reader reader = resource.openAsReader()) {
                recipe = Recipe.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't read recipe {}", id, e);
                return;
            }
            recipe.error().ifPresent(error -> LOGGER.error("Couldn't parse recipe {}: {}", id, error.message()));
            recipe.result().ifPresent(value -> loaded.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), value)));
        });
        LOGGER.info("Loaded {} recipes", loaded.size());
        return new RecipeManager(RecipeMap.create(loaded));
    }
}
