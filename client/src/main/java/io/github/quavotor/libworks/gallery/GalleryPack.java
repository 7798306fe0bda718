package io.github.quavotor.libworks.gallery;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/**
 * A mod's gallery: a built-in data pack at {@code gallery/} in the mod's resources, offered to worlds but never on
 * by itself, so only a world that picks it gets the scenes.
 */
public final class GalleryPack {
    private GalleryPack() {
    }

    /** Offers {@code <modId>:gallery} whenever data packs are looked for. */
    public static void register(IEventBus modBus, String modId) {
        modBus.addListener((AddPackFindersEvent event) -> event.addPackFinders(
                Identifier.fromNamespaceAndPath(modId, "gallery"), PackType.SERVER_DATA,
                Component.literal(modId + " gallery"), PackSource.BUILT_IN, false, Pack.Position.TOP));
    }
}
