// Stand-in for Minecraft's BucketItem: a bucket holding one fluid (the empty fluid for the plain bucket).
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    public Fluid getFluid() {
        return content;
    }
}
