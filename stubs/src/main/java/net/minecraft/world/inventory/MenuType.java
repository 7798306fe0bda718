// Stand-in for Minecraft's MenuType: a registered menu kind that builds its client-side menu.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    /** Stand-in: made by {@code IMenuTypeExtension.create}. */
    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** NeoForge: the client's menu, from the extra data the server wrote when opening it. */
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        return factory.create(containerId, inventory, extraData);
    }
}
