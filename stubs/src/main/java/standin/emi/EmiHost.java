// Stand-in host: plays EMI — its plugins, what they register, its own brewing pages, and filling a recipe.
package standin.emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.recipe.EmiBrewingRecipe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeMap;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import standin.ClassScan;
import standin.Recipes;

/** Like EMI, everything reloads each time the client receives recipes; no recipe's widgets are asked for. */
public final class EmiHost {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.emi.EmiHost");
    private static final List<EmiPlugin> PLUGINS = new ArrayList<>();
    private static final List<EmiRecipe> RECIPES = new ArrayList<>();
    private static final Map<MenuType<?>, EmiRecipeHandler<?>> HANDLERS = new LinkedHashMap<>();
    private static final Map<EmiRecipeCategory, List<EmiIngredient>> CATEGORIES = new LinkedHashMap<>();

    /** Client setup: constructs the {@code @EmiEntrypoint} classes and waits for recipes. */
    public static void setup() {
        PLUGINS.addAll(ClassScan.instances(EmiEntrypoint.class, EmiPlugin.class));
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, RecipesReceivedEvent.class,
                event -> reload(event.getRecipeMap()));
    }

    /** Forgets everything and registers EMI's own recipes, then the plugins', then applies the removals. */
    public static void reload(RecipeMap recipeMap) {
        RECIPES.clear();
        HANDLERS.clear();
        CATEGORIES.clear();
        List<Predicate<EmiRecipe>> removals = new ArrayList<>();
        EmiRegistry registry = new EmiRegistry() {
            @Override
            public RecipeMap getRecipeMap() {
                return recipeMap;
            }

            @Override
            public void addCategory(EmiRecipeCategory category) {
                CATEGORIES.putIfAbsent(category, new ArrayList<>());
            }

            @Override
            public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
                CATEGORIES.computeIfAbsent(category, _ -> new ArrayList<>()).add(workstation);
            }

            @Override
            public void addRecipe(EmiRecipe recipe) {
                RECIPES.add(recipe);
            }

            @Override
            public void removeRecipes(Predicate<EmiRecipe> predicate) {
                removals.add(predicate);
            }

            @Override
            public <T extends AbstractContainerMenu> void addRecipeHandler(MenuType<T> type, EmiRecipeHandler<T> handler) {
                HANDLERS.put(type, handler);
            }
        };
        vanilla(registry);
        PLUGINS.forEach(plugin -> plugin.register(registry));
        RECIPES.removeIf(recipe -> removals.stream().anyMatch(removal -> removal.test(recipe)));
        CATEGORIES.forEach((category, stations) -> LOGGER.info("EMI category {}, workstations {}", category.getId(),
                stations.stream().flatMap(station -> station.getEmiStacks().stream()).map(EmiStack::getItemStack).toList()));
    }

    /**
     * EMI's own brewing pages: one per brewing ingredient, a plain potion bottle with it, and what the stand brews
     * from the two (nothing where the mix wants a bottle with particular contents).
     */
    private static void vanilla(EmiRegistry registry) {
        PotionBrewing brewing = Recipes.brewing();
        ItemStack bottle = new ItemStack(Items.POTION);
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack ingredient = new ItemStack(item);
            if (!brewing.isIngredient(ingredient)) continue;
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            ItemStack result = brewing.hasMix(bottle, ingredient) ? brewing.mix(ingredient, bottle) : ItemStack.EMPTY;
            registry.addRecipe(new EmiBrewingRecipe(EmiStack.of(bottle), EmiStack.of(ingredient), EmiStack.of(result),
                    Identifier.fromNamespaceAndPath("emi", "/brewing/" + id.getNamespace() + "/" + id.getPath())));
        }
    }

    public static List<EmiRecipe> recipes() {
        return RECIPES;
    }

    /** The categories the plugins added, each with its workstations in the order given. */
    public static Map<EmiRecipeCategory, List<EmiIngredient>> categories() {
        return CATEGORIES;
    }

    /**
     * The player clicks a recipe's fill button with a menu open: the handler for the open menu's type, if it
     * supports the recipe and can craft it, crafts it. Returns whether it did.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean craft(EmiRecipe recipe) {
        if (!(Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen)) return false;
        EmiRecipeHandler handler = HANDLERS.get(screen.getMenu().getType());
        if (handler == null || !handler.supportsRecipe(recipe)) return false;
        EmiCraftContext context = new EmiCraftContext(screen, handler.getInventory(screen));
        return handler.canCraft(recipe, context) && handler.craft(recipe, context);
    }
}
