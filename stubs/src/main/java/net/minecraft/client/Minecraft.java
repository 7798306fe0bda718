// Stand-in for Minecraft's Minecraft: the client, with its player, font, open screen and atlases.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.model.AtlasManager;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    /** The GUI-scaled window: 854×480 at scale 2. */
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public @Nullable LocalPlayer player;
    public final Font font = new Font();
    public @Nullable Screen screen;
    private final AtlasManager atlasManager = new AtlasManager();

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens {@code screen} sized to the window, or closes the open one. */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(GUI_WIDTH, GUI_HEIGHT);
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }
}
