/*
 * Feeds Jade a harvester's status line, its two tanks and its item storage. The common
 * registrations read from the HarvesterBlockEntity, and each client registration is built from the
 * same identifier or report object, so each pair finds its data by that shared key. A ray-trace
 * callback turns a look at a part block into a look at the controller, so parts show the
 * controller's tooltip too.
 */
package io.github.quavotor.fieldworks.compat;

import io.github.quavotor.fieldworks.harvester.HarvesterBlock;
import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;
import io.github.quavotor.fieldworks.harvester.HarvesterPartBlock;
import io.github.quavotor.fieldworks.harvester.HarvesterStatus;
import io.github.quavotor.fieldworks.harvester.HarvesterStatusLines;
import io.github.quavotor.libworks.machine.Tank;
import io.github.quavotor.libworks.machine.jade.MachineItems;
import io.github.quavotor.libworks.machine.jade.MachineReport;
import io.github.quavotor.libworks.machine.jade.MachineTanks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * Shows harvester state in Jade.
 */
@WailaPlugin
public class HarvesterJadePlugin implements IWailaPlugin {

    /**
     * Keys the item and tank providers; the common and client halves must use the same identifier
     * to match up.
     */
    private static final Identifier ITEMS =
            Identifier.fromNamespaceAndPath("fieldworks", "harvester_items");
    private static final Identifier TANKS =
            Identifier.fromNamespaceAndPath("fieldworks", "harvester_tanks");
    /**
     * Carries the status from the block entity to the client, encoded with the status stream
     * codec, and is passed again to the client component.
     */
    private static final MachineReport<HarvesterBlockEntity, HarvesterStatus> REPORT =
            new MachineReport<>(
                    Identifier.fromNamespaceAndPath("fieldworks", "harvester"),
                    HarvesterBlockEntity.class,
                    HarvesterBlockEntity::status,
                    HarvesterStatus.STREAM_CODEC);

    private static List<Tank> tanks(HarvesterBlockEntity harvester) {
        // Status is read once so both tanks come from the same snapshot; the two tanks share one
        // capacity.
        HarvesterStatus status = harvester.status();
        return List.of(
                new Tank("drilling", status.drillingFluidStack(), status.tankCapacity(),
                        "fieldworks.harvester.tank_title.drilling"),
                new Tank("product", status.productStack(), status.tankCapacity(),
                        "fieldworks.harvester.tank_title.product"));
    }

    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(REPORT, HarvesterBlockEntity.class);
        registration.registerFluidStorage(new MachineTanks<>(TANKS, HarvesterBlockEntity.class, HarvesterJadePlugin::tanks), HarvesterBlockEntity.class);
        registration.registerItemStorage(new MachineItems<>(ITEMS), HarvesterBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Registered for HarvesterBlock only; part blocks reach it through the ray-trace callback
        // below, which swaps in the controller's accessor.
        registration.registerBlockComponent(new MachineReport.Client<>(REPORT, (status, tooltip) -> tooltip.add(HarvesterStatusLines.state(status.idle()))), HarvesterBlock.class);
        registration.registerFluidStorageClient(new MachineTanks.Client(TANKS));
        registration.registerItemStorageClient(new MachineItems.Client(ITEMS));
        // The controller stands walled in by its parts, so a look at a part is a look at the controller.
        registration.addRayTraceCallback((hit, accessor, original) -> {
            if (accessor instanceof BlockAccessor block && block.getBlock() instanceof HarvesterPartBlock part) {
                BlockPos origin = part.origin(block.getPosition(), block.getBlockState());
                // Copies the part's accessor but swaps in the origin's block state, block entity
                // and hit position, so every provider reads the controller.
                return registration.blockAccessor().from(block).blockState(block.getLevel().getBlockState(origin))
                        .blockEntity(block.getLevel().getBlockEntity(origin))
                        .hit(block.getHitResult().withPosition(origin)).build();
            }
            // Any other look is left as it was.
            return accessor;
        });
    }
}
