// Stand-in for NeoForge's BlockCapability: a capability looked up at a block position, from registered providers.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Holds the providers registered for it: per block, and per block entity type. Nothing is cached, so
 * {@code Level.invalidateCapabilities} has nothing to drop.
 */
public final class BlockCapability<T, C> {
    private final Map<Block, List<IBlockCapabilityProvider<T, C>>> byBlock = new HashMap<>();
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> byBlockEntity =
        new HashMap<>();

    BlockCapability() {
    }

    void register(Block block, IBlockCapabilityProvider<T, C> provider) {
        byBlock.computeIfAbsent(block, _ -> new ArrayList<>()).add(provider);
    }

    @SuppressWarnings("unchecked")
    void register(BlockEntityType<?> type, ICapabilityProvider<?, C, T> provider) {
        byBlockEntity.computeIfAbsent(type, _ -> new ArrayList<>())
            .add((ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    /**
     * The first non-null answer of the providers for the state's block, then of those for the block entity's
     * type. A null state or block entity is read from the level.
     */
    public @Nullable T getCapability(Level level, BlockPos pos, @Nullable BlockState state,
                                     @Nullable BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        if (blockEntity == null && state.hasBlockEntity()) blockEntity = level.getBlockEntity(pos);
        for (IBlockCapabilityProvider<T, C> provider : byBlock.getOrDefault(state.getBlock(), List.of())) {
            T found = provider.getCapability(level, pos, state, blockEntity, context);
            if (found != null) return found;
        }
        if (blockEntity == null) return null;
        for (ICapabilityProvider<BlockEntity, C, T> provider
            : byBlockEntity.getOrDefault(blockEntity.getType(), List.of())) {
            T found = provider.getCapability(blockEntity, context);
            if (found != null) return found;
        }
        return null;
    }
}
