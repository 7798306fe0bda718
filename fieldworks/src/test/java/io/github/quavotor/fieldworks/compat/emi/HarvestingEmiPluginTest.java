/*
 * Runs the EMI plugins after start and checks three things. The harvesting category must list the
 * drilling-mud crude recipe and iron ore's default page, with both harvester tiers as
 * workstations. With a harvester open, the fill button must refuse a default page and hold a real
 * recipe. Each clay form must have one brewing page, giving the mud bottle. Pages are looked up by
 * id through page.
 */
package io.github.quavotor.fieldworks.compat.emi;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;

import io.github.quavotor.fieldworks.fluid.DrillingMud;
import io.github.quavotor.fieldworks.harvester.HarvestRecipeView;
import io.github.quavotor.fieldworks.harvester.HarvestRecipes;
import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.harvester.TierBlock;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.emi.EmiHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The EMI plugins in EMI's stand-in, played from the start. */
class HarvestingEmiPluginTest {
    /**
     * Id of the shipped recipe the tests use as the real recipe to hold.
     */
    private static final Identifier MUD_CRUDE = Identifier.fromNamespaceAndPath("fieldworks", "crude_from_drilling_mud");

    /**
     * Returns the first recipe with this id; orElseThrow makes a missing page fail the test.
     */
    private static EmiRecipe page(Identifier id) {
        return EmiHost.recipes().stream().filter(recipe -> id.equals(recipe.getId())).findFirst().orElseThrow();
    }

    @Test
    void emiHoldsTheHarvestingPagesAndItsFillButtonHoldsTheRecipeInTheOpenHarvester() {
        Host host = Host.start();
        List<Identifier> ids = EmiHost.recipes().stream()
                .filter(recipe -> recipe.getCategory().getId().equals(HarvestRecipes.TYPE.getId()))
                .map(EmiRecipe::getId).toList();
        assertTrue(ids.containsAll(List.of(MUD_CRUDE, HarvestRecipeView.defaultId(Blocks.IRON_ORE))), ids::toString);
        // Each workstation is read as the first stack of its entry in the harvesting category, and
        // the list must be harvester 1 then harvester 2, nothing else.
        List<Item> workstations = EmiHost.categories().entrySet().stream()
                .filter(entry -> entry.getKey().getId().equals(HarvestRecipes.TYPE.getId())).findFirst().orElseThrow()
                .getValue().stream().map(station -> station.getEmiStacks().getFirst().getItemStack().getItem()).toList();
        assertEquals(List.of(Harvesters.item(TierBlock.HARVESTER_1).get(), Harvesters.item(TierBlock.HARVESTER_2).get()),
                workstations);

        // The harvester is set beside the player and then used, so that its menu is open when
        // EMI's fill button runs.
        BlockPos pos = host.player().blockPosition().offset(2, 0, 0);
        host.level().setBlock(pos, Harvesters.block(TierBlock.HARVESTER_1).get().defaultBlockState(), Block.UPDATE_ALL);
        HarvesterBlockEntity harvester = (HarvesterBlockEntity) host.level().getBlockEntity(pos);
        host.useBlock(pos);
        // A default page has no recipe to hold, so crafting it fails; the real recipe succeeds and
        // becomes the harvester's held recipe.
        assertFalse(EmiHost.craft(page(HarvestRecipeView.defaultId(Blocks.IRON_ORE))));
        assertTrue(EmiHost.craft(page(MUD_CRUDE)));
        assertEquals(Optional.of(MUD_CRUDE), harvester.heldRecipe());
    }

    @Test
    void theMudBottlePagesReplaceEmisEmptyBrewingPagesForClay() {
        Host.start();
        // For each clay form, exactly one brewing page may take it as the second input, and that
        // page's first output must be the mud bottle.
        for (Item clay : List.of(Items.CLAY_BALL, Items.CLAY)) {
            List<EmiRecipe> pages = EmiHost.recipes().stream()
                    .filter(recipe -> recipe.getCategory() == VanillaEmiRecipeCategories.BREWING)
                    .filter(recipe -> recipe.getInputs().get(1).getEmiStacks().getFirst().getItemStack().is(clay))
                    .toList();
            assertEquals(1, pages.size(), clay::toString);
            assertTrue(pages.getFirst().getOutputs().getFirst().getItemStack().is(DrillingMud.BOTTLE.get()));
        }
    }
}
