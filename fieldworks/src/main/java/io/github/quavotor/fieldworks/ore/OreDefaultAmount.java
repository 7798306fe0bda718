package io.github.quavotor.fieldworks.ore;

import com.mojang.logging.LogUtils;

import io.github.quavotor.fieldworks.FieldworksRegistries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.DataMapsUpdatedEvent;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The default-amount data map: the harvest operations an ore block outside any patch starts with. A block with no entry starts at
 * the floor, and each one missing is warned of on a server reload.
 */
public final class OreDefaultAmount {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The number of harvest operations an ore block starts with outside any patch. */
    public static final DataMapType<Block, Integer> TYPE = DataMapType.builder(
                    Identifier.fromNamespaceAndPath("fieldworks", "default_amount"), Registries.BLOCK, ExtraCodecs.POSITIVE_INT)
            .build();

    private OreDefaultAmount() {
    }

    public static void register(IEventBus modBus) {
        // The type is registered on the mod bus. The warnings listen for updates on the game bus.
        modBus.addListener(RegisterDataMapTypesEvent.class, event -> event.register(TYPE));
        NeoForge.EVENT_BUS.addListener(OreDefaultAmount::onUpdated);
    }

    /**
     * The operations an ore block starts with when no patch names a count.
     */
    public static int of(OreBlock ore) {
        // POSITIVE_INT only accepts entries of 1 or more, and the floor is 1, so this never
        // returns zero.
        return DefaultAmountFloor.orFloor(ore.builtInRegistryHolder().getData(TYPE));
    }

    private static @Nullable Integer entry(OreResource resource) {
        // This reads the block registered for the resource, so it only works after block
        // registration.
        return FieldworksRegistries.ore(resource).get().builtInRegistryHolder().getData(TYPE);
    }

    private static void onUpdated(DataMapsUpdatedEvent event) {
        // Client syncs are skipped, so each reload warns once, on the server.
        if (event.getCause() != DataMapsUpdatedEvent.UpdateCause.SERVER_RELOAD) {
            return;
        }
        event.ifRegistry(Registries.BLOCK, blocks -> {
            for (var resource : DefaultAmountFloor.missing(OreDefaultAmount::entry)) {
                LOGGER.warn("{} has no {} entry; a block of it no patch placed starts at {}",
                        FieldworksRegistries.ore(resource).getId(), TYPE.id(), DefaultAmountFloor.FLOOR);
            }
        });
    }
}
