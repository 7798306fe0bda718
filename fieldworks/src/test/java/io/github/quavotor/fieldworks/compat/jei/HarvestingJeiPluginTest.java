/*
 * Runs the JEI plugin after start. It checks the harvesting pages, the catalysts and the tar info,
 * and, with a harvester open, the transfer button and the ghost ingredient lookup. views reads the
 * pages of the plugin's recipe type as HarvestRecipeView, which the tests then filter by id or by
 * isDefault.
 */
package io.github.quavotor.fieldworks.compat.jei;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.harvester.HarvestRecipeView;
import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.harvester.TierBlock;
import io.github.quavotor.fieldworks.harvester.client.HarvesterScreen;
import io.github.quavotor.fieldworks.oil.Tar;
import io.github.quavotor.fieldworks.ore.OreResource;
import io.github.quavotor.libworks.ghost.Ghost;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.jei.JeiHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The JEI plugin in JEI's stand-in, played from the start. */
class HarvestingJeiPluginTest {
    private static final Identifier MUD_CRUDE = Identifier.fromNamespaceAndPath("fieldworks", "crude_from_drilling_mud");

    /**
     * The cast throws if the type holds any recipe that is not a HarvestRecipeView.
     */
    private static List<HarvestRecipeView> views() {
        return JeiHost.recipes(HarvestingJeiPlugin.TYPE.getUid()).stream().map(HarvestRecipeView.class::cast).toList();
    }

    @Test
    void jeiHoldsTheHarvestingPagesWithBothHarvestersAsCatalystsAndTheTarInfo() {
        Host.start();
        // containsAll lets other pages exist; only the five listed ids are required.
        List<Identifier> ids = views().stream().map(HarvestRecipeView::id).toList();
        // The shipped recipes, and a Default page for each source no recipe replaces (netherite ore's is replaced).
        assertTrue(ids.containsAll(List.of(MUD_CRUDE,
                Identifier.fromNamespaceAndPath("fieldworks", "netherite_scrap_from_netherite_ore"),
                Identifier.fromNamespaceAndPath("fieldworks", "raw_iron_with_drilling_mud"),
                HarvestRecipeView.defaultId(FieldworksRegistries.ore(OreResource.COPPER).get()),
                HarvestRecipeView.defaultId(FieldworksRegistries.OIL_WELL.get()))), ids::toString);
        // netherite_scrap_from_netherite_ore replaces the default, so netherite ore must have no
        // default page of its own.
        assertFalse(ids.contains(HarvestRecipeView.defaultId(FieldworksRegistries.ore(OreResource.NETHERITE).get())));

        // The catalysts must be every tier's item in TierBlock's declared order, and nothing more.
        assertEquals(Arrays.stream(TierBlock.values()).map(tier -> (Item) Harvesters.item(tier).get()).toList(),
                JeiHost.catalysts(HarvestingJeiPlugin.TYPE.getUid()).stream().map(ItemStack::getItem).toList());
        // The tar info must have exactly the one translated line and must list the tar item among
        // its ingredients.
        assertTrue(JeiHost.infos().stream().anyMatch(info ->
                info.lines().equals(List.of(Component.translatable("info.fieldworks.tar")))
                        && info.ingredients().stream().anyMatch(it -> it instanceof ItemStack stack && stack.is(Tar.ITEM.get()))));
    }

    @Test
    void theTransferButtonHoldsTheRecipeInTheOpenHarvesterButNotADefaultOne() {
        Host host = Host.start();
        BlockPos pos = host.player().blockPosition().offset(2, 0, 0);
        // The harvester is placed and then used so its screen is open; the ghost lookup below
        // reads that screen from Minecraft.getInstance().screen.
        host.level().setBlock(pos, Harvesters.block(TierBlock.HARVESTER_1).get().defaultBlockState(), Block.UPDATE_ALL);
        HarvesterBlockEntity harvester = (HarvesterBlockEntity) host.level().getBlockEntity(pos);
        host.useBlock(pos);

        // Any default page will do: its transfer returns a user error and leaves the harvester
        // holding no recipe.
        HarvestRecipeView fallback = views().stream().filter(HarvestRecipeView::isDefault).findFirst().orElseThrow();
        assertInstanceOf(JeiHost.UserError.class, JeiHost.transfer(HarvestingJeiPlugin.TYPE, fallback));
        assertEquals(Optional.empty(), harvester.heldRecipe());

        // The ghost JEI finds under the mouse is the item the empty fuel slot shows, over its 16 px.
        Ghost fuel = ((HarvesterScreen) Minecraft.getInstance().screen).ghosts().at(Util.getMillis()).getFirst();
        // Asking at the slot's centre, 8 px in from its corner, must find the fuel ghost with its
        // stack and a 16 by 16 area.
        assertEquals(Optional.of(new JeiHost.Clickable(fuel.stack(), fuel.x(), fuel.y(), 16, 16)),
                JeiHost.ingredientUnderMouse(fuel.x() + 8, fuel.y() + 8));

        HarvestRecipeView mud = views().stream().filter(view -> view.id().equals(MUD_CRUDE)).findFirst().orElseThrow();
        // A null result means the transfer went through, and the harvester now holds the mud crude
        // recipe.
        assertNull(JeiHost.transfer(HarvestingJeiPlugin.TYPE, mud));
        assertEquals(Optional.of(MUD_CRUDE), harvester.heldRecipe());
    }
}
