package io.github.quavotor.fieldworks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.packs.PackType;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Packs;

/** Job 19: the mod's gallery is offered to worlds as a built-in data pack. */
class GalleryPackTest {

    @Test
    void theGalleryIsOfferedAsADataPack() {
        Host.start();
        assertTrue(Packs.found(PackType.SERVER_DATA).stream().anyMatch(pack -> pack.getId().equals("mod/fieldworks:gallery")));
    }
}
