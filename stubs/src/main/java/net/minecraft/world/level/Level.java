// Stand-in for Minecraft's Level: block states, block entities and entities of one dimension, with the block hooks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeReader;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER =
            ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final EnvironmentAttributeReader attributes;
    private final RegistryAccess registryAccess;
    private final boolean clientSide;
    private final FuelValues fuelValues = FuelValues.vanillaBurnTimes();
    protected final List<Entity> entities = new ArrayList<>();

    /** Stand-in: {@code attributes} holds the dimension's values that differ from the defaults. */
    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType,
                    Map<EnvironmentAttribute<?>, Object> attributes, RegistryAccess registryAccess, boolean clientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.registryAccess = registryAccess;
        this.clientSide = clientSide;
        this.attributes = new EnvironmentAttributeReader() {
            @Override
            @SuppressWarnings("unchecked")
            public <Value> Value getDimensionValue(EnvironmentAttribute<Value> attribute) {
                return (Value) attributes.getOrDefault(attribute, attribute.defaultValue());
            }
        };
    }

    @Override
    public abstract LevelChunk getChunk(int chunkX, int chunkZ);

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Override
    public EnvironmentAttributeReader environmentAttributes() {
        return attributes;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height this gives plain air, where the game gives void air.
        if (isOutsideBuildHeight(pos.getY())) return Blocks.AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) return null;
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Runs the block hooks in vanilla's order; a chunk still generating only stores, as a proto chunk would. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.getBlockState(pos);
        if (old == state) return false;
        boolean changed = old.getBlock() != state.getBlock();
        BlockEntity oldEntity = chunk.getBlockEntity(pos);
        if (chunk.status < ChunkAccess.FULL) {
            if (changed) chunk.removeBlockEntity(pos);
            else if (oldEntity != null) oldEntity.setBlockState(state);
            chunk.setBlockState(pos, state, flags);
            addBlockEntity(chunk, pos, state);
            return true;
        }
        if (changed && oldEntity != null) {
            oldEntity.preRemoveSideEffects(pos, old);
            chunk.removeBlockEntity(pos);
        } else if (oldEntity != null) {
            oldEntity.setBlockState(state);
        }
        chunk.setBlockState(pos, state, flags);
        if (changed && this instanceof ServerLevel server) old.affectNeighborsAfterRemoval(server, pos, false);
        // The removal hook may have changed this position again.
        if (chunk.getBlockState(pos) != state) return true;
        state.onPlace(this, pos, old, false);
        addBlockEntity(chunk, pos, state);
        // Neighbours are told at once; the game also runs neighbour shape updates unless
        // UPDATE_KNOWN_SHAPE is set, which this stub never does.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                getBlockState(next).handleNeighborChanged(this, next, state.getBlock(), null, false);
            }
        }
        return true;
    }

    private void addBlockEntity(LevelChunk chunk, BlockPos pos, BlockState state) {
        if (chunk.getBlockEntity(pos) == null && state.getBlock() instanceof EntityBlock block) {
            BlockEntity entity = block.newBlockEntity(pos, state);
            if (entity != null) {
                entity.setLevel(this);
                chunk.setBlockEntity(entity);
            }
        }
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // The movedByPiston flag is ignored here; the game adds it to the update flags.
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    /** Drops the block's drops as item entities at its centre when asked, then removes it. */
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // No break effect or game event is sent here, unlike the game's destroyBlock.
        if (drop && this instanceof ServerLevel server) {
            for (ItemStack stack : Block.getDrops(state, server, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY)) {
                Containers.dropItemStack(this, pos.getX(), pos.getY(), pos.getZ(), stack);
            }
        }
        return removeBlock(pos, false);
    }

    public boolean addFreshEntity(Entity entity) {
        // Always accepted here; the game's server level can refuse an entity, such as one whose id
        // is already present.
        entities.add(entity);
        return true;
    }

    /**
     * Does nothing here; in the game this passes the change on to listeners and clients.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Does nothing here; in the game this plays the event's sound or particles.
     */
    public void levelEvent(int type, BlockPos pos, int data) {
    }

    public FuelValues fuelValues() {
        return fuelValues;
    }

    /** NeoForge: asks the capability's providers at the position; nothing is cached. */
    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    /**
     * Does nothing here; NeoForge tells the capability caches at the position to refresh.
     */
    public void invalidateCapabilities(BlockPos pos) {
    }
}
