// Stand-in for Minecraft's ChunkAccess: a 16x16 column of 16-high sections, its block entities, starts and attachments.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

import org.jspecify.annotations.Nullable;

/** Sections are BlockState[4096] indexed y-z-x, null while all air. Heights are found by scanning down. */
public abstract class ChunkAccess implements BlockGetter, IAttachmentHolder {
    /** Stand-in generation statuses after 0 (empty), in order; see {@link #status}. */
    public static final int STARTS = 1, TERRAIN = 2, FULL = 3;

    protected final ChunkPos chunkPos;
    private final LevelHeightAccessor heightAccessor;
    private final BlockState[][] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();
    /** Stand-in: how far generation got (EMPTY, STARTS, TERRAIN, FULL). */
    public int status;

    protected ChunkAccess(ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
        this.chunkPos = chunkPos;
        this.heightAccessor = heightAccessor;
        this.sections = new BlockState[(heightAccessor.getHeight() + 15) >> 4][];
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    @Override
    public int getMinY() {
        return heightAccessor.getMinY();
    }

    @Override
    public int getHeight() {
        return heightAccessor.getHeight();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    private BlockState getBlockState(int x, int y, int z) {
        if (isOutsideBuildHeight(y)) return Blocks.AIR.defaultBlockState();
        BlockState[] section = sections[(y - getMinY()) >> 4];
        BlockState state = section == null ? null : section[index(x, y, z)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Stores the state only (no block hooks). */
    public void setBlockState(BlockPos pos, BlockState state, int flags) {
        int y = pos.getY();
        if (isOutsideBuildHeight(y)) return;
        int s = (y - getMinY()) >> 4;
        if (sections[s] == null) {
            if (state.isAir()) return;
            sections[s] = new BlockState[4096];
        }
        sections[s][index(pos.getX(), y, pos.getZ())] = state;
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    /** One above the topmost block the height kind counts, or minY. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (type.isOpaque().test(getBlockState(x, y, z))) return y + 1;
        }
        return getMinY();
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) removed.setRemoved();
    }

    /** The live map, in the order the block entities were set. */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    /** The live map of the starts whose start chunk is this one. */
    public Map<Structure, StructureStart> getAllStarts() {
        return starts;
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        starts.put(structure, start);
    }

    /** A save writes every chunk, so there is nothing to mark. */
    public void markUnsaved() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, _ -> type.create());
    }

    public <T> void setData(AttachmentType<T> type, T data) {
        attachments.put(type, data);
    }

    /** Stand-in: the live section arrays, bottom first (null = all air), for saving and loading. */
    public BlockState[][] sections() {
        return sections;
    }

    /** Stand-in: the live attachments, for saving. */
    public Map<AttachmentType<?>, Object> attachments() {
        return attachments;
    }
}
