/*
 * Places a Patch's ore during chunk post-processing and saves the disc and its shape to the
 * piece's tag. The structure-side constructor spans the disc's reach plus a margin over the full
 * world height, and the tag constructor rebuilds the same disc and shape. postProcess visits the
 * shape's columns inside the chunk widened by FEATURE_REACH. Columns inside the chunk get ore on
 * their ground: the overworld's live surface, or for the Nether either a floor re-derived from the
 * density functions or, for trimmed pieces, the live floor. Columns outside the chunk only have
 * cover cleared above ore already there.
 */
package io.github.quavotor.fieldworks.worldgen;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.ore.GroundSpan;
import io.github.quavotor.fieldworks.ore.OreResource;
import io.github.quavotor.fieldworks.ore.PatchDimension;
import io.github.quavotor.fieldworks.ore.PatchDisc;
import io.github.quavotor.fieldworks.ore.PatchShape;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockPos.MutableBlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/** The structure piece that places a Patch's ore. */
public final class PatchDiscPiece extends StructurePiece implements PatchDisc.Source {
    /** Margin around the disc's reach for the piece's box, and around each processed chunk. */
    private static final int FEATURE_REACH = 16;

    private final PatchDisc disc;
    private final PatchShape shape;
    /** The ground height found at the disc's centre when the start was made. */
    private final int centreY;
    /** Loaded without a ground span; such a piece places on the live floor. */
    private final boolean trimmed;

    /**
     * The box reaches FEATURE_REACH past the disc on each side, e.g. centreX 100 and reach 20 give
     * minX 64 and maxX 136.
     */
    PatchDiscPiece(PatchDisc disc, PatchShape shape, int centreY, LevelHeightAccessor height) {
        super(FieldworksWorldgen.PATCH_DISC_PIECE.get(), 0,
                new BoundingBox(disc.centreX() - shape.reach() - FEATURE_REACH, height.getMinY(),
                        disc.centreZ() - shape.reach() - FEATURE_REACH, disc.centreX() + shape.reach() + FEATURE_REACH,
                        height.getMaxY(), disc.centreZ() + shape.reach() + FEATURE_REACH));
        this.disc = disc;
        this.shape = shape;
        this.centreY = centreY;
        this.trimmed = false;
    }

    public PatchDiscPiece(CompoundTag tag) {
        super(FieldworksWorldgen.PATCH_DISC_PIECE.get(), tag);
        this.disc = new PatchDisc(OreResource.of(tag.getStringOr("resource", "")), tag.getDoubleOr("size_factor", 0),
                tag.getIntOr("block_count", 0), tag.getIntOr("centre_x", 0), tag.getIntOr("centre_z", 0));
        // The shape is rebuilt from the saved centre, reach and column mask; a missing mask gives
        // an empty array.
        this.shape = PatchShape.of(disc.centreX(), disc.centreZ(), tag.getIntOr("reach", 0),
                tag.getLongArray("columns").orElse(new long[0]));
        // Integer.MIN_VALUE marks an unknown centre height, and trimmedFloor then skips its step
        // check.
        this.centreY = tag.getIntOr("centre_y", Integer.MIN_VALUE);
        // Pieces saved without a ground span are treated as trimmed.
        this.trimmed = !tag.contains("ground_span");
    }

    @Override
    public PatchDisc disc() {
        return disc;
    }

    @Override
    public boolean covers(int x, int z) {
        return shape.contains(x, z);
    }

    /**
     * Writes every key the tag constructor reads.
     */
    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putString("resource", disc.resource().key());
        tag.putDouble("size_factor", disc.sizeFactor());
        tag.putInt("block_count", disc.blockCount());
        tag.putInt("centre_x", disc.centreX());
        tag.putInt("centre_z", disc.centreZ());
        tag.putInt("reach", shape.reach());
        tag.putLongArray("columns", shape.mask());
        tag.putInt("centre_y", centreY);
        // ground_span is only a marker, since loading checks its presence and not its value;
        // leaving it out keeps a trimmed piece trimmed across saves.
        if (!trimmed) {
            tag.putInt("ground_span", GroundSpan.MAX);
        }
    }

    /** Place at the column's Nether floor if that floor is open. */
    private void placeOnFloor(WorldGenLevel level, ChunkGenerator generator, MutableBlockPos cursor,
                              int x, int z, BlockState ore) {
        // Untrimmed pieces re-derive the floor from the density functions, so the answer does not
        // depend on blocks already placed; trimmed pieces read the live floor.
        OptionalInt floor = trimmed ? trimmedFloor(level, x, z)
                : Ground.netherBase(generator, level.getLevel().getChunkSource().randomState(), level, x, z);
        // No ore on a missing floor or on one with terrain or lava directly above.
        if (floor.isEmpty() || !Ground.netherOpenAt(level, x, floor.getAsInt(), z)) {
            return;
        }
        Ground.place(level, cursor, x, floor.getAsInt(), z, ore);
    }

    /** The live Nether floor, dropped when it sits more than {@link NetherFloor#MAX_STEP} from the centre height. */
    private OptionalInt trimmedFloor(WorldGenLevel level, int x, int z) {
        OptionalInt floor = Ground.nether(level, x, z);
        // With centreY 40, a floor at 50 is 10 away and dropped, while one at 47 is kept.
        if (floor.isPresent() && centreY != Integer.MIN_VALUE
                && Math.abs(floor.getAsInt() - centreY) > NetherFloor.MAX_STEP) {
            return OptionalInt.empty();
        }
        return floor;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos, BlockPos referencePos) {
        // One ore state is looked up per call and used for every column.
        BlockState ore = FieldworksRegistries.ore(disc.resource()).get().defaultBlockState();
        MutableBlockPos cursor = new MutableBlockPos();
        // Clamps the disc's reach to the chunk box widened by FEATURE_REACH, e.g. centreX 100,
        // reach 20 and chunk x 96 to 111 give columns 80 to 120.
        int minX = Math.max(disc.centreX() - shape.reach(), chunkBB.minX() - FEATURE_REACH);
        int maxX = Math.min(disc.centreX() + shape.reach(), chunkBB.maxX() + FEATURE_REACH);
        int minZ = Math.max(disc.centreZ() - shape.reach(), chunkBB.minZ() - FEATURE_REACH);
        int maxZ = Math.min(disc.centreZ() + shape.reach(), chunkBB.maxZ() + FEATURE_REACH);
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (!shape.contains(x, z)) {
                    continue;
                }
                boolean nether = disc.resource().dimension() == PatchDimension.NETHER;
                // Only x and z are tested, since minY is always inside the box; columns outside
                // the chunk get no new ore.
                if (!chunkBB.isInside(x, chunkBB.minY(), z)) {
                    clearPlaced(level, cursor, x, z, ore, nether);
                } else if (nether) {
                    placeOnFloor(level, generator, cursor, x, z, ore);
                } else {
                    // Overworld ore goes on the first terrain at or below the live surface.
                    Ground.place(level, cursor, x, Ground.of(level, x, z), z, ore);
                }
            }
        }
    }

    /** Clear the cover above ore already placed in a column outside the chunk. */
    private static void clearPlaced(WorldGenLevel level, MutableBlockPos cursor, int x, int z,
                                    BlockState ore, boolean nether) {
        // In the Nether the ore is searched for from below the roof clearance; in the overworld
        // the ore should be the top terrain.
        OptionalInt floor = nether ? Ground.netherOre(level, x, z, ore) : OptionalInt.of(Ground.of(level, x, z));
        // Clearing only where the found block is the ore leaves columns without ore untouched.
        if (floor.isPresent() && level.getBlockState(cursor.set(x, floor.getAsInt(), z)).is(ore.getBlock())) {
            Ground.clearAbove(level, cursor, x, floor.getAsInt(), z);
        }
    }
}
