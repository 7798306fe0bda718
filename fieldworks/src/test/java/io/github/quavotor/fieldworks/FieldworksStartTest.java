/*
 * Checks, after one start of the host, that the mod's entries sit in each registry it fills, that
 * its data-bound default amounts and config switches read back, that four payload types are known
 * to the network and that the harvester menu has a client screen. Every registry check goes
 * through registered, which builds a fieldworks identifier from each bare path, so a failure names
 * both the registry and the path it lacks.
 */
package io.github.quavotor.fieldworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.quavotor.fieldworks.config.FieldworksConfig;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.network.ClearHeldRecipePacket;
import io.github.quavotor.fieldworks.network.HeldRecipeSyncPacket;
import io.github.quavotor.fieldworks.network.HoldRecipePacket;
import io.github.quavotor.fieldworks.network.PatchMarkersPacket;
import io.github.quavotor.fieldworks.ore.OreDefaultAmount;
import io.github.quavotor.fieldworks.ore.OreResource;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

import standin.ClientHost;
import standin.Host;
import standin.Network;

/** The host's start builds the mod, fills every register, loads the config and registers the payloads. */
class FieldworksStartTest {

    @Test
    void theStartFillsEveryRegisterLoadsTheConfigAndRegistersThePayloads() {
        // Everything asserted below is read from registries, config and network state after the
        // start, so the start has to come first.
        Host.start();
        // Only a sample of paths is checked in each registry: each listed one must be present, and
        // other entries are not looked at.
        registered(BuiltInRegistries.BLOCK, "iron_ore", "netherite_ore", "oil_well", "harvester_1", "harvester_2_part",
                "drill_head", "tar", "crude_oil");
        registered(BuiltInRegistries.ITEM, "glowstone_ore", "harvester_2", "raw_uranium", "crude_oil_bucket",
                "drilling_mud_bottle", "magma_slurry_bucket");
        registered(BuiltInRegistries.FLUID, "crude_oil", "flowing_drilling_mud", "magma_slurry");
        // Fluid types sit in NeoForge's own registry apart from the fluids, so their names are
        // checked there separately.
        registered(NeoForgeRegistries.FLUID_TYPES, "crude_oil", "drilling_mud", "magma_slurry");
        registered(BuiltInRegistries.BLOCK_ENTITY_TYPE, "harvester", "oil_well");
        registered(BuiltInRegistries.MENU, "harvester");
        registered(BuiltInRegistries.RECIPE_TYPE, "harvesting");
        registered(BuiltInRegistries.RECIPE_SERIALIZER, "harvesting");
        registered(BuiltInRegistries.STRUCTURE_TYPE, "patch_disc", "oil_field");
        registered(BuiltInRegistries.STRUCTURE_PIECE, "patch_disc");
        registered(NeoForgeRegistries.ATTACHMENT_TYPES, "ore_delta");
        // The default-amount type is registered, so the data load bound its entries.
        assertEquals(64, FieldworksRegistries.ore(OreResource.IRON).get().builtInRegistryHolder().getData(OreDefaultAmount.TYPE));
        // Reading a config value before the config has loaded throws.
        assertTrue(FieldworksConfig.generateSwitch(OreResource.NETHERITE).get());
        // The oil field switch is read the same way as the per-ore switch above, and must also be
        // on.
        assertTrue(FieldworksConfig.generateOilFieldsSwitch().get());
        // Each of the four payload types must be known to the network; the failure message carries
        // the type's id so it names the one that is not.
        for (CustomPacketPayload.Type<?> type : List.of(PatchMarkersPacket.TYPE, HoldRecipePacket.TYPE,
                ClearHeldRecipePacket.TYPE, HeldRecipeSyncPacket.TYPE)) {
            assertTrue(Network.has(type), type.id() + " is not registered");
        }
        // The client wiring ran: the harvester menu has its screen.
        assertTrue(ClientHost.SCREENS.containsKey(Harvesters.MENU.get()));
    }

    /**
     * Asserts each path in turn and stops at the first one the registry lacks; with no paths it
     * checks nothing.
     */
    private static void registered(Registry<?> registry, String... paths) {
        for (String path : paths) {
            assertTrue(registry.containsKey(Identifier.fromNamespaceAndPath(Fieldworks.MOD_ID, path)),
                    registry.key().identifier() + " lacks fieldworks:" + path);
        }
    }
}
