// Stand-in for Minecraft's ServerPlayer: a player on the server, with a connection and the last action-bar message.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jspecify.annotations.Nullable;

import standin.Menus;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    private @Nullable Component actionBar;
    private int containerCounter;

    /** Stand-in: made by the host at login. */
    public ServerPlayer(ServerLevel level) {
        super(level);
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** Stand-in for a teleport or a portal: the player is put in the level at the position. */
    public void teleportTo(ServerLevel level, double x, double y, double z) {
        setLevel(level);
        setPos(x, y, z);
    }

    /** An overlay message goes to the action bar, where it is kept until the next one. */
    public void sendSystemMessage(Component message, boolean overlay) {
        if (overlay) actionBar = message;
    }

    /** Stand-in only: the last action-bar message, or null. */
    public @Nullable Component actionBar() {
        return actionBar;
    }

    /** Makes the provider's menu under the next container id, makes it the open one, then opens the client's. */
    @Override
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        Menus.opened(this, menu, provider, pos);
        return OptionalInt.of(containerCounter);
    }
}
