/*
 * Drives the harvester's menu, client screen and block entity renderer through a Host and
 * ClientHost. place clears a 3 by 3 space four layers tall with a stone floor near spawn and uses
 * the tier's item there. open uses an outer cell, then asserts that the server menu and the client
 * screen agree before it returns the screen. The tests shift-click fuel, read the text and fills
 * the screen draws as Drawn records, press the clear button, and count the renderer's vertices.
 */
package io.github.quavotor.fieldworks.harvester.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.harvester.HarvesterMenu;
import io.github.quavotor.fieldworks.harvester.HarvesterStatusLines;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.harvester.TierBlock;
import io.github.quavotor.fieldworks.network.ClearHeldRecipePacket;
import io.github.quavotor.fieldworks.ore.OreResource;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.Test;

import standin.ClientHost;
import standin.Drawn;
import standin.Host;
import standin.Menus;

/** The harvester's menu, screen and renderer, played from the start. */
class HarvesterScreenTest {

    /** Clears a 3×3×3 space on a stone floor near the spawn and places the tier there with its item. */
    private static BlockPos place(Host host, TierBlock tier) {
        ServerLevel level = host.level();
        // The origin sits on the topmost motion-blocking block at x 3, z 3.
        BlockPos origin = new BlockPos(3, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 3, 3), 3);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // dy of -1 is the stone floor. dy 0 to 2 are cleared to air for the three layers
                // the footprint fills.
                for (int dy = -1; dy <= 2; dy++) {
                    level.setBlock(origin.offset(dx, dy, dz),
                            (dy < 0 ? Blocks.STONE : Blocks.AIR).defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        host.player().setItemInHand(InteractionHand.MAIN_HAND, Harvesters.item(tier).toStack());
        host.useItemOn(origin.below(), Direction.UP);
        return origin;
    }

    private static HarvesterScreen open(Host host, BlockPos origin) {
        // The player uses an outer cell: the origin stands walled in by its parts.
        host.useBlock(origin.relative(Direction.NORTH));
        assertInstanceOf(HarvesterMenu.class, host.player().containerMenu);
        HarvesterScreen screen = assertInstanceOf(HarvesterScreen.class, Minecraft.getInstance().screen);
        // The client player's open menu must be the one the screen shows, or the screen would be
        // drawing a different container.
        assertEquals(Minecraft.getInstance().player.containerMenu, screen.getMenu());
        return screen;
    }

    private static List<String> texts(List<Drawn> drawn) {
        // Keeps only the text draws, in the order they were drawn.
        return drawn.stream().filter(Drawn.Text.class::isInstance).map(d -> ((Drawn.Text) d).text()).toList();
    }

    @Test
    void usingAHarvesterOpensItsScreenAndShiftClickedCoalGoesToTheFuelSlot() {
        Host host = Host.start();
        HarvesterScreen screen = open(host, place(host, TierBlock.HARVESTER_1));
        host.player().getInventory().setItem(0, new ItemStack(Items.COAL, 8));

        // Hotbar slot 0 follows the three inventory rows.
        Menus.click(host.player(), HarvesterMenu.FIRST_PLAYER_SLOT + 27, 0, ClickType.QUICK_MOVE);

        assertTrue(host.player().getInventory().getItem(0).isEmpty());
        ItemStack fuel = screen.getMenu().slots.get(HarvesterMenu.FUEL_SLOT).getItem();
        // The check reads the screen's menu, so the moved coal must already have reached the
        // client's copy of the fuel slot.
        assertTrue(fuel.is(Items.COAL) && fuel.getCount() == 8, "client fuel slot: " + fuel);
    }

    @Test
    void theScreenDrawsThePanelBarsGaugesAndLines() {
        Host host = Host.start();
        HarvesterScreen screen = open(host, place(host, TierBlock.HARVESTER_1));
        List<Drawn> burner = ClientHost.render(0, 0).drawn();
        Drawn.Fill panel = burner.stream().filter(Drawn.Fill.class::isInstance).map(Drawn.Fill.class::cast)
                .filter(fill -> fill.x1() - fill.x0() == 176 && fill.y1() - fill.y0() == 212).findFirst().orElseThrow();
        List<String> texts = texts(burner);
        assertTrue(texts.stream().anyMatch(text -> text.startsWith("Fuel: ")), texts::toString);
        // Exactly two drawn lines end in the 8,000 mB capacity.
        assertEquals(2, texts.stream().filter(text -> text.endsWith(" / 8,000 mB")).count(), texts::toString);
        // The labels are drawn relative to the panel's corner.
        assertTrue(burner.contains(new Drawn.Text("Held: no recipe", panel.x0() + 8, panel.y0() + 94, 0xFF404040)),
                texts::toString);
        // The state line for the menu's idle reason must already be translated, not left as a raw
        // key.
        String state = HarvesterStatusLines.state(screen.getMenu().idleReason()).getString();
        assertFalse(state.startsWith("fieldworks."), state);
        assertTrue(burner.stream().anyMatch(d -> d instanceof Drawn.Text text && text.text().equals(state)
                && text.x() == panel.x0() + 8 && text.y() == panel.y0() + 108), texts::toString);

        // A second host with the electric tier shows an FE reading and no fuel line.
        Host second = Host.start();
        open(second, place(second, TierBlock.HARVESTER_2));
        List<String> electric = texts(ClientHost.render(0, 0).drawn());
        assertTrue(electric.stream().anyMatch(text -> text.endsWith(" FE")), electric::toString);
        assertTrue(electric.stream().noneMatch(text -> text.startsWith("Fuel")), electric::toString);
    }

    @Test
    void theClearButtonClearsTheHeldRecipe() {
        Host host = Host.start();
        BlockPos origin = place(host, TierBlock.HARVESTER_1);
        HarvesterScreen screen = open(host, origin);
        HarvesterBlockEntity harvester = (HarvesterBlockEntity) host.level().getBlockEntity(origin);
        // The recipe is set on the server's block entity, not through the screen.
        harvester.setHeldRecipe(Identifier.fromNamespaceAndPath("fieldworks", "held"));
        // The sync shows the held recipe, and the screen's tick then shows the button.
        host.tick(1);

        // The first Button among the screen's children is taken as the clear button.
        Button clear = screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast)
                .findFirst().orElseThrow();
        // Clicks one pixel inside the button's corner, and the click must be handled.
        assertTrue(ClientHost.click(clear.getX() + 1, clear.getY() + 1));

        // The server side is already cleared before any tick.
        assertTrue(harvester.heldRecipe().isEmpty());
        host.tick(1);
        // After one more tick the client's menu no longer holds a recipe.
        assertTrue(screen.getMenu().held().isEmpty(), "the client sees it cleared");
        // A second clear finds nothing held, and says so.
        assertFalse(ClearHeldRecipePacket.receive(host.player(), ClearHeldRecipePacket.INSTANCE));
    }

    @Test
    void theRendererDrawsTheDrillDownToTheOre() {
        Host host = Host.start();
        BlockPos origin = place(host, TierBlock.HARVESTER_1);
        ServerLevel level = host.level();
        // The middle column drops two cells onto an ore block: its head sits two below, with legs in between.
        level.setBlock(origin.below(1), Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(origin.below(2), Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(origin.below(3), FieldworksRegistries.ore(OreResource.IRON).get().defaultBlockState(), 3);
        // One tick lets the machine see the opened column and hang its head there.
        host.tick(1);

        var vertices = ClientHost.render(level.getBlockEntity(origin)).vertices();

        // Body, bit and four legs: six boxes of six four-corner faces.
        assertEquals(6 * 6 * 4, vertices.get(RenderTypes.entityCutout(TextureAtlas.LOCATION_BLOCKS)), vertices::toString);
    }
}
