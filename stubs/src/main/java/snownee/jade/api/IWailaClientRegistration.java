// Stand-in for Jade's IWailaClientRegistration: the client-side providers.
package snownee.jade.api;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import snownee.jade.api.callback.JadeRayTraceCallback;
import snownee.jade.api.view.FluidView;
import snownee.jade.api.view.IClientExtensionProvider;
import snownee.jade.api.view.ItemView;

public interface IWailaClientRegistration {
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);

    void registerFluidStorageClient(IClientExtensionProvider<FluidView.Data, FluidView> provider);

    void registerItemStorageClient(IClientExtensionProvider<ItemStack, ItemView> provider);

    void addRayTraceCallback(JadeRayTraceCallback callback);

    BlockAccessor.Builder blockAccessor();
}
