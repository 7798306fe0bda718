// Stand-in for NeoForge's BucketResourceHandler: the fluid capability of vanilla-style buckets.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.transfer.ItemAccessResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;

/** A bucket holds 1000 mB of its fluid; filling or emptying swaps the item between the empty and full bucket. */
public class BucketResourceHandler extends ItemAccessResourceHandler<FluidResource> {
    private static final int BUCKET_VOLUME = 1000;

    public BucketResourceHandler(ItemAccess itemAccess) {
        super(itemAccess, 1);
    }

    @Override
    protected FluidResource getResourceFrom(ItemResource accessResource, int index) {
        return accessResource.getItem() instanceof BucketItem bucket ? FluidResource.of(bucket.getFluid())
            : FluidResource.EMPTY;
    }

    @Override
    protected int getAmountFrom(ItemResource accessResource, int index) {
        return getResourceFrom(accessResource, index).isEmpty() ? 0 : BUCKET_VOLUME;
    }

    @Override
    protected ItemResource update(ItemResource accessResource, int index, FluidResource newResource, int newAmount) {
        if (newAmount == 0) return ItemResource.of(Items.BUCKET);
        // Only whole buckets: a part-filled one does not exist. A fluid without a bucket gives EMPTY too.
        return newAmount == BUCKET_VOLUME ? ItemResource.of(newResource.getFluid().getBucket()) : ItemResource.EMPTY;
    }

    @Override
    public boolean isValid(int index, FluidResource resource) {
        return resource.getFluid().getBucket() != Items.AIR;
    }

    @Override
    protected int getCapacity(int index, FluidResource resource) {
        return BUCKET_VOLUME;
    }
}
