/*
 * Sends the held-recipe packet from the client to the server. A tier-one harvester is placed two
 * blocks east of the host's player and opened. A HoldRecipePacket carrying a viewer default id
 * comes first, and one carrying a real harvest recipe id follows. The block entity must refuse the
 * first and hold the second. One tick later, the client's open HarvesterMenu must show that same
 * held recipe.
 */
package io.github.quavotor.fieldworks.network;

import io.github.quavotor.fieldworks.harvester.HarvestRecipeView;
import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.harvester.HarvesterMenu;
import io.github.quavotor.fieldworks.harvester.HeldRecipeView;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.harvester.TierBlock;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;

import standin.Host;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The held recipe through its packets (the clear button's is HarvesterScreenTest's). */
class HoldRecipePacketTest {
    /**
     * The test expects this id to name a loaded harvest recipe, because the server accepts it
     * below.
     */
    private static final Identifier MUD_CRUDE = Identifier.fromNamespaceAndPath("fieldworks", "crude_from_drilling_mud");

    @Test
    void theViewerHoldsAHarvestRecipeAndTheClientSeesIt() {
        Host host = Host.start();
        BlockPos pos = host.player().blockPosition().offset(2, 0, 0);
        host.level().setBlock(pos, Harvesters.block(TierBlock.HARVESTER_1).get().defaultBlockState(), Block.UPDATE_ALL);
        HarvesterBlockEntity harvester = (HarvesterBlockEntity) host.level().getBlockEntity(pos);
        // Using the block opens the harvester menu that the client reads after the tick.
        host.useBlock(pos);

        // An id that is no harvest recipe, such as a Default entry of the viewer, is refused.
        ClientPacketDistributor.sendToServer(new HoldRecipePacket(HarvestRecipeView.defaultId(Blocks.IRON_ORE)));
        // The refusal leaves the harvester with no held recipe at all, rather than a wrong one.
        assertEquals(Optional.empty(), harvester.heldRecipe());

        ClientPacketDistributor.sendToServer(new HoldRecipePacket(MUD_CRUDE));
        assertEquals(Optional.of(MUD_CRUDE), harvester.heldRecipe());
        // One server tick passes so the menu's held recipe can reach the client before it is read.
        host.tick(1);
        HarvesterMenu shown = (HarvesterMenu) Minecraft.getInstance().player.containerMenu;
        assertEquals(Optional.of(MUD_CRUDE), shown.held().map(HeldRecipeView::id));
    }
}
