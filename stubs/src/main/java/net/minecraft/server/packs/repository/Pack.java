// Stand-in for Minecraft's Pack: a pack the repository can offer, by id and title.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;

public class Pack {
    private final String id;
    private final Component title;

    /** Stand-in constructor. */
    public Pack(String id, Component title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public Component getTitle() {
        return title;
    }

    /** Where a pack goes in the list when it is turned on. */
    public enum Position {
        TOP
    }
}
