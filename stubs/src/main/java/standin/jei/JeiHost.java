// Stand-in host: plays JEI — its plugins, what they register, and what a player does in JEI.
package standin.jei;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IClickableIngredientFactory;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.placement.IPlaceable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.ITextWidget;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.helpers.IPlatformFluidHelper;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.runtime.IClickableIngredient;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jspecify.annotations.Nullable;

import standin.ClassScan;

/**
 * The plugins are made at client setup ({@link #setup}); like JEI, their registration runs (again) each time the
 * client receives recipes, after the plugins' own listeners. Fluids are NeoForge {@link FluidStack}s.
 */
public final class JeiHost {
    /** A slot of a laid-out recipe with what it cycles through (item and fluid stacks). */
    public record Slot(RecipeIngredientRole role, int x, int y, List<Object> ingredients) {
    }

    /** One recipe's slots as its category lays them out: what JEI hands to transfer handlers. */
    public record Layout(List<Slot> slots) implements IRecipeSlotsView {
    }

    /** An info page: its ingredients and lines. */
    public record Info(List<?> ingredients, List<Component> lines) {
    }

    /** An ingredient JEI found on screen under the mouse, over the area it covers. */
    public record Clickable(ItemStack stack, int x, int y, int width, int height) implements IClickableIngredient<ItemStack> {
    }

    /** A transfer error the player sees as the button's tooltip. */
    public record UserError(Component tooltip) implements IRecipeTransferError {
    }

    private static final IIngredientType<FluidStack> FLUID_STACK = new IIngredientType<>() {
    };
    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {
    };
    /** Arrows and texts are presentation: placed, not kept. */
    private static final ITextWidget PLACED = new ITextWidget() {
        @Override
        public ITextWidget setPosition(int x, int y) {
            return this;
        }

        @Override
        public ITextWidget setColor(int color) {
            return this;
        }
    };

    private static final List<IModPlugin> PLUGINS = new ArrayList<>();
    private static final Map<Identifier, IRecipeCategory<?>> CATEGORIES = new LinkedHashMap<>();
    private static final Map<Identifier, List<Object>> RECIPES = new LinkedHashMap<>();
    private static final Map<Identifier, List<ItemStack>> CATALYSTS = new LinkedHashMap<>();
    private static final Map<Identifier, List<IRecipeTransferHandler<?, ?>>> TRANSFERS = new LinkedHashMap<>();
    private static final List<Info> INFO = new ArrayList<>();
    private static final Map<Class<?>, List<IGuiContainerHandler<?>>> GUI_HANDLERS = new LinkedHashMap<>();

    /** Client setup: constructs the {@code @JeiPlugin} classes and waits for recipes. */
    public static void setup() {
        PLUGINS.addAll(ClassScan.instances(JeiPlugin.class, IModPlugin.class));
        // Lowest, so the plugins' own listeners have the new recipes before they register.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, RecipesReceivedEvent.class, _ -> run());
    }

    /** Forgets what was registered and registers every plugin again, in JEI's order. */
    public static void run() {
        CATEGORIES.clear();
        RECIPES.clear();
        CATALYSTS.clear();
        TRANSFERS.clear();
        INFO.clear();
        GUI_HANDLERS.clear();
        Registration registration = new Registration();
        PLUGINS.forEach(plugin -> plugin.registerCategories(registration));
        PLUGINS.forEach(plugin -> plugin.registerRecipes(registration));
        PLUGINS.forEach(plugin -> plugin.registerRecipeTransferHandlers(registration));
        PLUGINS.forEach(plugin -> plugin.registerRecipeCatalysts(registration));
        PLUGINS.forEach(plugin -> plugin.registerGuiHandlers(registration));
    }

    public static List<Object> recipes(Identifier type) {
        return RECIPES.getOrDefault(type, List.of());
    }

    public static List<ItemStack> catalysts(Identifier type) {
        return CATALYSTS.getOrDefault(type, List.of());
    }

    public static List<Info> infos() {
        return INFO;
    }

    /** Lays a recipe out through its category: the slots, then the extras (arrows, texts). */
    @SuppressWarnings("unchecked")
    public static <R> Layout layout(IRecipeType<R> type, R recipe) {
        IRecipeCategory<R> category = (IRecipeCategory<R>) CATEGORIES.get(type.getUid());
        Layout layout = new Layout(new ArrayList<>());
        category.setRecipe((role, x, y) -> {
            Slot slot = new Slot(role, x, y, new ArrayList<>());
            layout.slots().add(slot);
            return new SlotBuilder(slot.ingredients());
        }, recipe, NO_FOCUS);
        category.createRecipeExtras(new IRecipeExtrasBuilder() {
            @Override
            public IPlaceable<?> addAnimatedRecipeArrow(int ticksPerCycle) {
                return PLACED;
            }

            @Override
            public ITextWidget addText(Component text, int maxWidth, int maxHeight) {
                return PLACED;
            }
        }, recipe, NO_FOCUS);
        return layout;
    }

    /**
     * The player clicks the "+" of a shown recipe with a menu open: JEI first asks the handler for the open menu
     * whether it can (doTransfer false), and only then transfers. Returns the error shown, or null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <R> @Nullable IRecipeTransferError transfer(IRecipeType<R> type, R recipe) {
        LocalPlayer player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = player.containerMenu;
        for (IRecipeTransferHandler handler : TRANSFERS.getOrDefault(type.getUid(), List.of())) {
            Optional<?> menuType = handler.getMenuType();
            if (!handler.getContainerClass().isInstance(menu)
                    || menuType.isPresent() && menuType.get() != menu.getType()) continue;
            Layout layout = layout(type, recipe);
            IRecipeTransferError error = handler.transferRecipe(menu, recipe, layout, player, false, false);
            return error != null ? error : handler.transferRecipe(menu, recipe, layout, player, false, true);
        }
        throw new IllegalStateException("No JEI transfer handler for " + type.getUid() + " and the open menu");
    }

    /**
     * The player points at the open screen: JEI asks the gui handlers registered for the screen's class what lies
     * under the mouse outside the slots, as it does to show or look up an ingredient.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Optional<? extends IClickableIngredient<?>> ingredientUnderMouse(double mouseX, double mouseY) {
        Object screen = Minecraft.getInstance().screen;
        IClickableIngredientFactory factory = stack -> (x, y, width, height) ->
                Optional.of(new Clickable(stack, x, y, width, height));
        for (IGuiContainerHandler handler : GUI_HANDLERS.getOrDefault(screen.getClass(), List.of())) {
            Optional<? extends IClickableIngredient<?>> found =
                    handler.getClickableIngredientUnderMouse(factory, (AbstractContainerScreen<?>) screen, mouseX, mouseY);
            if (found.isPresent()) return found;
        }
        return Optional.empty();
    }

    /** Keeps a slot's ingredients; backgrounds are presentation. */
    private record SlotBuilder(List<Object> ingredients) implements IRecipeSlotBuilder {
        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            return this;
        }

        @Override
        public IRecipeSlotBuilder setOutputSlotBackground() {
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
            ingredients.addAll(stacks);
            return this;
        }

        @Override
        public IRecipeSlotBuilder add(ItemStack stack) {
            ingredients.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount) {
            ingredients.add(new FluidStack(fluid, (int) amount));
            return this;
        }
    }

    /** Every registration and helper a plugin is handed, keeping what it is given. */
    private static final class Registration implements IRecipeCategoryRegistration, IRecipeRegistration,
            IRecipeTransferRegistration, IRecipeCatalystRegistration, IGuiHandlerRegistration, IJeiHelpers,
            IGuiHelper, IPlatformFluidHelper<FluidStack>, IRecipeTransferHandlerHelper {
        @Override
        public void addRecipeCategories(IRecipeCategory<?>... categories) {
            for (IRecipeCategory<?> category : categories) {
                CATEGORIES.put(category.getRecipeType().getUid(), category);
            }
        }

        @Override
        public <T> void addRecipes(IRecipeType<T> recipeType, List<T> recipes) {
            RECIPES.computeIfAbsent(recipeType.getUid(), _ -> new ArrayList<>()).addAll(recipes);
        }

        @Override
        public void addItemStackInfo(ItemStack stack, Component... descriptionComponents) {
            INFO.add(new Info(List.of(stack), List.of(descriptionComponents)));
        }

        @Override
        public <T> void addIngredientInfo(List<T> ingredients, IIngredientType<T> ingredientType,
                                          Component... descriptionComponents) {
            INFO.add(new Info(List.copyOf(ingredients), List.of(descriptionComponents)));
        }

        @Override
        public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler,
                                                                                IRecipeType<R> recipeType) {
            TRANSFERS.computeIfAbsent(recipeType.getUid(), _ -> new ArrayList<>()).add(handler);
        }

        @Override
        public void addCraftingStation(IRecipeType<?> recipeType, ItemStack... ingredients) {
            CATALYSTS.computeIfAbsent(recipeType.getUid(), _ -> new ArrayList<>()).addAll(List.of(ingredients));
        }

        @Override
        public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(
                Class<? extends T> screenClass, IGuiContainerHandler<T> handler) {
            GUI_HANDLERS.computeIfAbsent(screenClass, _ -> new ArrayList<>()).add(handler);
        }

        @Override
        public IJeiHelpers getJeiHelpers() {
            return this;
        }

        @Override
        public IRecipeTransferHandlerHelper getTransferHelper() {
            return this;
        }

        @Override
        public IGuiHelper getGuiHelper() {
            return this;
        }

        @Override
        public IPlatformFluidHelper<?> getPlatformFluidHelper() {
            return this;
        }

        @Override
        public IDrawable createDrawableItemLike(ItemLike item) {
            return new IDrawable() {
            };
        }

        @Override
        public IIngredientType<FluidStack> getFluidIngredientType() {
            return FLUID_STACK;
        }

        @Override
        public FluidStack create(Holder<Fluid> fluid, long amount) {
            return new FluidStack(fluid.value(), (int) amount);
        }

        @Override
        public long bucketVolume() {
            return 1000;
        }

        @Override
        public IRecipeTransferError createUserErrorWithTooltip(Component tooltip) {
            return new UserError(tooltip);
        }
    }
}
