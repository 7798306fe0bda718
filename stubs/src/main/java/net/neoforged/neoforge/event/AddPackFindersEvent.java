// Stand-in for NeoForge's AddPackFindersEvent: fired on the mod bus per pack type; mods offer their built-in packs.
package net.neoforged.neoforge.event;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import standin.Packs;

public class AddPackFindersEvent extends Event implements IModBusEvent {
    private final PackType packType;
    private final Consumer<Pack> found;

    /** Stand-in constructor: {@code found} takes each pack offered for this type. */
    public AddPackFindersEvent(PackType packType, Consumer<Pack> found) {
        this.packType = packType;
        this.found = found;
    }

    /**
     * Offers the mod's pack as "mod/" + packLocation when this event is for {@code packType} and the mod's resources
     * hold the pack (its pack.mcmeta).
     */
    public void addPackFinders(Identifier packLocation, PackType packType, Component packNameDisplay,
                               PackSource packSource, boolean alwaysActive, Pack.Position packPosition) {
        if (packType == this.packType && Packs.exists(packLocation)) {
            found.accept(new Pack("mod/" + packLocation, packNameDisplay));
        }
    }
}
