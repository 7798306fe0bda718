// Stand-in for Jade's IWailaCommonRegistration: the server-side providers, by the block entity class they serve.
package snownee.jade.api;

import net.minecraft.world.item.ItemStack;

import snownee.jade.api.view.FluidView;
import snownee.jade.api.view.IServerExtensionProvider;

public interface IWailaCommonRegistration {
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<?> blockEntityClass);

    <T> void registerFluidStorage(IServerExtensionProvider<FluidView.Data> provider, Class<? extends T> target);

    <T> void registerItemStorage(IServerExtensionProvider<ItemStack> provider, Class<? extends T> target);
}
