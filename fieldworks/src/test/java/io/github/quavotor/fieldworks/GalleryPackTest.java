/*
 * Checks that the mod's start offers exactly one server data pack, the gallery, and no client
 * resource pack. It then checks that GalleryPack.register, on a fresh event bus, offers nothing
 * for a mod id without a gallery pack.
 */
package io.github.quavotor.fieldworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.quavotor.libworks.gallery.GalleryPack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Packs;

/** The mod's gallery is offered to worlds as a built-in data pack. */
class GalleryPackTest {

    @Test
    void theGalleryIsOfferedAsADataPackOnlyWhereItsPackExists() {
        Host.start();
        // The list must equal exactly this one id, so an extra data pack or a changed id fails.
        assertEquals(List.of("mod/fieldworks:gallery"), Packs.found(PackType.SERVER_DATA).stream().map(Pack::getId).toList());
        assertTrue(Packs.found(PackType.CLIENT_RESOURCES).isEmpty());

        // libworks has no gallery/pack.mcmeta of its own: nothing is offered for it.
        IEventBus bus = BusBuilder.builder().build();
        // A new bus is used so that only this registration answers the event posted below.
        GalleryPack.register(bus, "libworks");
        List<Pack> offered = new ArrayList<>();
        bus.post(new AddPackFindersEvent(PackType.SERVER_DATA, offered::add));
        assertTrue(offered.isEmpty());
    }
}
