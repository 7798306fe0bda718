// Stand-in for Jade's ItemView: one stack of a storage as the client shows it.
package snownee.jade.api.view;

import net.minecraft.world.item.ItemStack;

public class ItemView {
    public final ItemStack item;

    public ItemView(ItemStack item) {
        this.item = item;
    }
}
