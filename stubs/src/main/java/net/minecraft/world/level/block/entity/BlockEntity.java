// Stand-in for Minecraft's BlockEntity: data kept at a block position, saved through ValueOutput/ValueInput.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected @Nullable Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public @Nullable Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** Called by the level when the state at this position changes but the entity stays. */
    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        this.remove = true;
    }

    /** A save writes every chunk, so there is nothing to mark. */
    public void setChanged() {
    }

    protected void saveAdditional(ValueOutput output) {
    }

    protected void loadAdditional(ValueInput input) {
    }

    /** The saved data plus the type's id and the position, as a chunk stores it. */
    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveAdditional(output);
        output.putString("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type).toString());
        output.putInt("x", worldPosition.getX());
        output.putInt("y", worldPosition.getY());
        output.putInt("z", worldPosition.getZ());
        return output.buildResult();
    }

    /** Makes the entity named by the tag's "id" and loads it; null when the id names no type. */
    public static @Nullable BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        Identifier id = Identifier.tryParse(tag.getStringOr("id", ""));
        BlockEntityType<?> type = id == null ? null : BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id);
        BlockEntity entity = type == null ? null : type.create(pos, state);
        if (entity != null) {
            entity.loadAdditional(TagValueInput.create(ProblemReporter.DISCARDING, registries, tag));
        }
        return entity;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    /** Runs before the entity is removed because its block changed. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }
}
