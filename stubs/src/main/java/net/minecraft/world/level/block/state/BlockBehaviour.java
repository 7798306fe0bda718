// Stand-in for Minecraft's BlockBehaviour: block properties, the hooks the level calls, and the state base that forwards to them.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.redstone.Orientation;

import org.jspecify.annotations.Nullable;

public abstract class BlockBehaviour {
    protected final Properties properties;
    /** "block.ns.path", from the properties' id. */
    protected final String descriptionId;
    /** Stands in for the loot table: false after {@link Properties#noLootTable()}. */
    protected final boolean drops;

    public BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.descriptionId = properties.id.identifier().toLanguageKey("block");
        this.drops = !properties.noLootTable;
    }

    protected abstract MapCodec<? extends Block> codec();

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    protected boolean skipRendering(BlockState state, BlockState neighborState, Direction direction) {
        return false;
    }

    /** The settings a block is built from; every chain method returns this. */
    public static class Properties {
        @Nullable ResourceKey<Block> id;
        boolean hasCollision = true;
        boolean isAir;
        boolean replaceable;
        boolean liquid;
        boolean noLootTable;
        boolean requiresCorrectToolForDrops;

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        /**
         * The colour is dropped in this stub, while Minecraft's properties keep it as the block's
         * map colour.
         */
        public Properties mapColor(MapColor color) {
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        /**
         * Both values are ignored here, unlike Minecraft, which stores them as the block's destroy
         * time and explosion resistance.
         */
        public Properties strength(float destroyTime, float explosionResistance) {
            return this;
        }

        /**
         * The sound type is ignored here; Minecraft keeps it for the block's sounds.
         */
        public Properties sound(SoundType soundType) {
            return this;
        }

        /**
         * Ignored in this stub; Minecraft stores it as the block's piston push reaction.
         */
        public Properties pushReaction(PushReaction reaction) {
            return this;
        }

        public Properties noLootTable() {
            this.noLootTable = true;
            return this;
        }

        /**
         * Only clears collision here; Minecraft's version also turns off occlusion.
         */
        public Properties noCollision() {
            this.hasCollision = false;
            return this;
        }

        /**
         * Does nothing here; in Minecraft it marks the block as not occluding.
         */
        public Properties noOcclusion() {
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        /**
         * The function is dropped in this stub; Minecraft stores it as the block's light emission.
         */
        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }
    }

    /** What a state answers; behaviour is forwarded to its block's hooks. */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected abstract BlockState asState();

        public Block getBlock() {
            return owner;
        }

        /** The block seen as a BlockBehaviour, so its protected hooks are reachable from this package. */
        private BlockBehaviour behaviour() {
            return owner;
        }

        private Properties props() {
            return behaviour().properties;
        }

        public boolean is(Block block) {
            return owner == block;
        }

        public boolean is(TagKey<Block> tag) {
            return owner.builtInRegistryHolder().is(tag);
        }

        public boolean isAir() {
            return props().isAir;
        }

        public boolean canBeReplaced() {
            return props().replaceable;
        }

        public boolean blocksMotion() {
            return props().hasCollision && !props().replaceable && !props().liquid;
        }

        public boolean requiresCorrectToolForDrops() {
            return props().requiresCorrectToolForDrops;
        }

        public boolean hasBlockEntity() {
            return owner instanceof EntityBlock;
        }

        public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {
            return owner instanceof EntityBlock block ? block.getTicker(level, asState(), type) : null;
        }

        public FluidState getFluidState() {
            return behaviour().getFluidState(asState());
        }

        public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
            behaviour().onPlace(asState(), level, pos, oldState, movedByPiston);
        }

        public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
            behaviour().affectNeighborsAfterRemoval(asState(), level, pos, movedByPiston);
        }

        public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, @Nullable Orientation orientation,
                boolean movedByPiston) {
            behaviour().neighborChanged(asState(), level, pos, neighborBlock, orientation, movedByPiston);
        }

        public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
            return behaviour().useWithoutItem(asState(), level, hit.getBlockPos(), player, hit);
        }
    }
}
