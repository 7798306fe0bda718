// Stand-in host: each open server menu with its client copy, the first sync, slot clicks and the per-tick sync.
package standin;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.jspecify.annotations.Nullable;

public final class Menus {
    private static final Map<AbstractContainerMenu, AbstractContainerMenu> CLIENTS = new WeakHashMap<>();

    /** The client's copy of a server menu, or null (a client menu, or no client). */
    public static @Nullable AbstractContainerMenu clientOf(AbstractContainerMenu server) {
        return CLIENTS.get(server);
    }

    /**
     * The client side of {@code ServerPlayer.openMenu}, after the server menu is open: the client menu from the
     * type's factory with the position as extra data, its registered screen, then the first sync.
     */
    public static void opened(ServerPlayer player, AbstractContainerMenu menu, MenuProvider provider, BlockPos pos) {
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null) {
            RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
            data.writeBlockPos(pos);
            AbstractContainerMenu client = menu.getType().create(menu.containerId, local.getInventory(), data);
            local.containerMenu = client;
            CLIENTS.put(menu, client);
            Minecraft.getInstance().setScreen(ClientHost.screen(client, local.getInventory(), provider.getDisplayName()));
        }
        menu.broadcastChanges();
    }

    /** The player clicks a slot of the open menu: done on the server, then synced back. */
    public static void click(ServerPlayer player, int slotId, int button, ClickType type) {
        player.containerMenu.clicked(slotId, button, type, player);
        player.containerMenu.broadcastChanges();
    }

    /** Each tick: the open menu closes when no longer valid, else syncs what changed; the open screen ticks. */
    public static void tick(ServerPlayer player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (!menu.stillValid(player)) {
            player.containerMenu = null;
            if (minecraft.player != null && minecraft.player.containerMenu == CLIENTS.remove(menu)) {
                minecraft.player.containerMenu = null;
                minecraft.setScreen(null);
            }
            return;
        }
        menu.broadcastChanges();
        if (minecraft.screen != null) minecraft.screen.tick();
    }
}
