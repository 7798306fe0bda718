package io.github.quavotor.libworks.machine.jade;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.jspecify.annotations.Nullable;

import snownee.jade.api.Accessor;
import snownee.jade.api.view.ClientViewGroup;
import snownee.jade.api.view.IClientExtensionProvider;
import snownee.jade.api.view.IServerExtensionProvider;
import snownee.jade.api.view.ItemView;
import snownee.jade.api.view.ViewGroup;

/**
 * Shows what a machine holds in Jade: the stacks in the item handler its block exposes
 * ({@link Capabilities.Item#BLOCK}, asked with no side), as one group.
 *
 * @param <B> the block entity class it is registered for; Jade does the matching, so it is not checked here
 */
public final class MachineItems<B> implements IServerExtensionProvider<ItemStack> {

    private final Identifier uid;

    /** @param uid the id both sides use */
    public MachineItems(Identifier uid) {
        this.uid = uid;
    }

    @Override
    public Identifier getUid() {
        return uid;
    }

    @Override
    public @Nullable List<ViewGroup<ItemStack>> getGroups(Accessor<?> accessor) {
        if (!(accessor.getTarget() instanceof BlockEntity entity)) return null;
        // No side: the block as a whole, not what one face lets through.
        ResourceHandler<ItemResource> handler =
                accessor.getLevel().getCapability(Capabilities.Item.BLOCK, entity.getBlockPos(), null);
        if (handler == null) return null;
        List<ItemStack> stacks = new ArrayList<>();
        for (int index = 0; index < handler.size(); index++) {
            ItemResource resource = handler.getResource(index);
            if (!resource.isEmpty()) stacks.add(resource.toStack(handler.getAmountAsInt(index)));
        }
        // Nothing held shows nothing, rather than an empty box.
        return stacks.isEmpty() ? List.of() : List.of(new ViewGroup<>(stacks));
    }

    /** The client half of {@link MachineItems}: each stack becomes an item view. */
    public static final class Client implements IClientExtensionProvider<ItemStack, ItemView> {

        private final Identifier uid;

        /** @param uid the same id as the server half's */
        public Client(Identifier uid) {
            this.uid = uid;
        }

        @Override
        public Identifier getUid() {
            return uid;
        }

        @Override
        public List<ClientViewGroup<ItemView>> getClientGroups(Accessor<?> accessor, List<ViewGroup<ItemStack>> groups) {
            return ClientViewGroup.map(groups, ItemView::new, null);
        }
    }
}
