package io.github.quavotor.fieldworks.compat;

import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.harvester.HarvesterStatusLines;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.harvester.TierBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.jade.JadeHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Jade plugin in Jade's stand-in, played from the start. */
class HarvesterJadePluginTest {

    @Test
    void jadeShowsTheStateTanksAndFuelOfALookedAtHarvesterFromWhatTheServerSent() {
        Host host = Host.start();
        BlockPos pos = new BlockPos(4, host.level().getHeight(Heightmap.Types.MOTION_BLOCKING, 4, 0), 0);
        host.player().setItemInHand(InteractionHand.MAIN_HAND, Harvesters.item(TierBlock.HARVESTER_1).toStack());
        host.useItemOn(pos.below(), Direction.UP);
        ResourceHandler<ItemResource> items = host.level().getCapability(Capabilities.Item.BLOCK, pos, null);
        try (Transaction feeding = Transaction.openRoot()) {
            assertEquals(8, items.insert(ItemResource.of(Items.COAL), 8, feeding));
            feeding.commit();
        }

        // The player looks at a part on top: the controller stands walled in by its parts.
        JadeHost.Look look = JadeHost.look(host.level(), pos.relative(Direction.UP, 2));

        // The server side: the report under its uid, a group per tank in order, the fuel.
        assertTrue(look.serverData().contains("fieldworks:harvester"), look.serverData()::toString);
        assertEquals(List.of("drilling", "product"), look.fluids().stream().map(group -> group.id).toList());
        assertEquals(List.of(8), look.items().stream().flatMap(group -> group.views.stream()).map(ItemStack::getCount).toList());
        // The client side: the state line decoded from the report, then each tank's title, then the fuel.
        List<String> lines = look.lines().stream().map(Component::getString).toList();
        HarvesterBlockEntity harvester = (HarvesterBlockEntity) host.level().getBlockEntity(pos);
        assertEquals(HarvesterStatusLines.state(harvester.status().idle()).getString(), lines.getFirst());
        assertTrue(lines.containsAll(List.of("Drilling Fluid", "Product",
                "8 " + new ItemStack(Items.COAL).getHoverName().getString())), lines::toString);
    }
}
