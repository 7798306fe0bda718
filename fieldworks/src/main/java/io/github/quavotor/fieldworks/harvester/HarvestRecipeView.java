/*
 * Builds the list of harvester entries for display: default entries for each ore, for the oil well
 * and for each harvestable-tagged block, followed by one entry per loaded harvest recipe. Each
 * default entry is added only when no loaded recipe replaces the default for that block's source;
 * this is checked by turning every recipe into an operation choice and asking replacingDefaultOf.
 * Crude figures for the default well and for cycle results come from a single WellYield, read at
 * the normal and at the minimum yield.
 */
package io.github.quavotor.fieldworks.harvester;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.FieldworksTags;
import io.github.quavotor.fieldworks.fluid.CrudeOil;
import io.github.quavotor.fieldworks.oil.OilWellBlock;
import io.github.quavotor.fieldworks.oil.WellYield;
import io.github.quavotor.fieldworks.ore.OreBlock;
import io.github.quavotor.fieldworks.ore.OreResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/**
 * crude holds the mB shown for an entry and is 0 for item results; crudeAtFloor is nonzero only
 * for cycle results and the default well, where it gives the yield at the minimum level.
 */
public record HarvestRecipeView(Identifier id, boolean isDefault,
                                List<Block> sources,
                                ItemStack result, int duration,
                                Optional<Identifier> minimumTier, List<Fluid> fluids, int fluidAmount,
                                int crude, int crudeAtFloor) {

    /**
     * Copying makes the view's lists unmodifiable, so later changes to the caller's lists do not
     * reach the view.
     */
    public HarvestRecipeView {
        sources = List.copyOf(sources);
        fluids = List.copyOf(fluids);
    }

    /**
     * Returns an unmodifiable list ordered as ores, then the oil well, then tagged blocks, then
     * loaded recipes.
     */
    public static List<HarvestRecipeView> all(RecipeMap recipes) {
        List<RecipeHolder<HarvestRecipe>> holders =
                List.copyOf(recipes.byType(HarvestRecipes.TYPE.get()));
        // The tier lookup always answers empty, so a recipe with a minimum tier gets rank
        // Integer.MAX_VALUE; these choices serve only the replace-default checks below.
        List<OperationChoice.Recipe<HarvestRecipe.Result>> chosen = holders.stream()
                .map(it -> it.value().forChoice(it.id().identifier(), tier -> OptionalInt.empty()))
                .toList();
        List<HarvestRecipeView> views = new ArrayList<>();
        for (OreResource resource : OreResource.values()) {
            OreBlock block = FieldworksRegistries.ore(resource).get();
            OperationChoice.Source source = HarvestSources.of(block.defaultBlockState());
            // A default entry is listed only when no loaded recipe replaces the default for this
            // source.
            if (OperationChoice.replacingDefaultOf(chosen, source).isEmpty()) {
                views.add(new HarvestRecipeView(defaultId(block), true, List.of(block),
                        HarvesterBlockEntity.drop(block), OperationChoice.ORE_DRAW_TICKS, Optional.empty(), List.of(), 0, 0, 0));
            }
        }
        OilWellBlock well = FieldworksRegistries.OIL_WELL.get();
        OperationChoice.Source wellSource = HarvestSources.of(well.defaultBlockState());
        // Read once and shared by the default well entry and every cycle recipe, so they all show
        // figures from the same yield table.
        WellYield wellYield = WellYield.fromCorpus();
        if (OperationChoice.replacingDefaultOf(chosen, wellSource).isEmpty()) {
            // Default oil well entries show crude at the normal yield and at the minimum yield.
            // They use no item and the default 20-tick duration.
            views.add(new HarvestRecipeView(defaultId(well), true, List.of(well),
                    ItemStack.EMPTY, OperationChoice.WELL_PUMP_TICKS, Optional.empty(), List.of(), 0,
                    wellYield.cycle(wellYield.normal(), wellYield.normal(), 0).crude(),
                    wellYield.cycle(wellYield.minimum(), wellYield.minimum(), 0).crude()));
        }
        // Uses the block registry's tag, which yields nothing if the tag is not bound.
        for (Holder<Block> holder : BuiltInRegistries.BLOCK.getTagOrEmpty(FieldworksTags.HARVESTABLE)) {
            Block block = holder.value();
            OperationChoice.Source source = HarvestSources.of(block.defaultBlockState());
            // A tagged block is skipped if it has no item form, or if it is not seen as a
            // harvestable source.
            if (source.kind() == OperationChoice.Kind.HARVESTABLE && block.asItem() != Items.AIR
                    && OperationChoice.replacingDefaultOf(chosen, source).isEmpty()) {
                views.add(new HarvestRecipeView(defaultId(block), true, List.of(block),
                        ItemStack.EMPTY, OperationChoice.BREAK_TICKS, Optional.empty(), List.of(), 0, 0, 0));
            }
        }
        for (RecipeHolder<HarvestRecipe> holder : holders) {
            HarvestRecipe recipe = holder.value();
            // The switch covers every permitted Result kind, so adding a kind to the sealed
            // interface will not compile until it gets a case here.
            int crude = switch (recipe.result()) {
                case HarvestRecipe.Result.Crude fixed -> fixed.millibuckets();
                // A cycle result shows the normal well yield here, and its floor comes from the
                // minimum yield in crudeAtFloor.
                case HarvestRecipe.Result.Cycle ignored -> wellYield.cycle(wellYield.normal(), wellYield.normal(), 0).crude();
                case HarvestRecipe.Result.Item ignored -> 0;
            };
            // For a tag source, the stream gives the tag's current members, so the shown blocks
            // follow the loaded tag contents.
            views.add(new HarvestRecipeView(holder.id().identifier(), false,
                    recipe.source().stream().map(Holder::value).toList(),
                    recipe.result().stack(), recipe.duration(), recipe.minimumTier(),
                    recipe.drillingFluid().map(HarvestRecipeView::servingFluids).orElse(List.of()),
                    recipe.drillingFluid().map(HarvestRecipe.FluidInput::amount).orElse(0), crude,
                    recipe.result() instanceof HarvestRecipe.Result.Cycle
                            ? wellYield.cycle(wellYield.minimum(), wellYield.minimum(), 0).crude() : 0));
        }
        return List.copyOf(views);
    }

    public boolean breaksForLoot() {
        // True when the entry yields neither an item nor crude, as with default harvestable
        // blocks.
        return result.isEmpty() && crude == 0;
    }

    /**
     * An oil well has no useful item form here, so it is shown as a crude oil bucket; every other
     * block is shown as its own item.
     */
    public List<ItemStack> sourceIcons() {
        return sources.stream()
                .map(block -> block instanceof OilWellBlock
                        ? new ItemStack(CrudeOil.BUCKET.get())
                        : new ItemStack(block))
                .toList();
    }

    private static List<Fluid> servingFluids(HarvestRecipe.FluidInput input) {
        // Flowing variants are dropped, so each fluid is listed once by its source form.
        return input.serving().stream().map(Holder::value)
                .filter(fluid -> fluid.defaultFluidState().isSource())
                .toList();
    }

    /**
     * The path begins with a slash and takes in the block's namespace, so default ids from
     * different mods cannot collide with each other.
     */
    public static Identifier defaultId(Block block) {
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(block);
        // Example: minecraft:stone becomes fieldworks:/default/minecraft/stone.
        return Identifier.fromNamespaceAndPath("fieldworks",
                "/default/" + blockId.getNamespace() + "/" + blockId.getPath());
    }
}
