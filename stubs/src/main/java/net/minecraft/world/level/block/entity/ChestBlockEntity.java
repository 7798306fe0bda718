// Stand-in for Minecraft's ChestBlockEntity: 27 item slots, saved with the chunk; NeoForge's item capability
// (CapabilityHooks) hands out its slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;

public class ChestBlockEntity extends BlockEntity {
    /** Stand-in: vanilla keeps this as BlockEntityType.CHEST. Registered when the class is first used. */
    public static final BlockEntityType<ChestBlockEntity> TYPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            Identifier.withDefaultNamespace("chest"), new BlockEntityType<>(ChestBlockEntity::new, Blocks.CHEST));

    private final ItemStacksResourceHandler items = new ItemStacksResourceHandler(27) {
        @Override
        protected void onContentsChanged(int index, ItemStack previousContents) {
            setChanged();
        }
    };

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    /** Stand-in: the slots, as the item capability offers them. */
    public ItemStacksResourceHandler items() {
        return items;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        items.serialize(output.child("Items"));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        items.deserialize(input.childOrEmpty("Items"));
    }
}
