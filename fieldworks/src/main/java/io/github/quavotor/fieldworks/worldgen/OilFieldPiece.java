package io.github.quavotor.fieldworks.worldgen;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.oil.OilField;
import io.github.quavotor.fieldworks.oil.OilFieldSource;
import io.github.quavotor.fieldworks.oil.OilWellBlockEntity;
import io.github.quavotor.fieldworks.ore.PatchDisc;
import io.github.quavotor.fieldworks.ore.StartPieces;

import java.util.ArrayList;
import java.util.List;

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

/** The structure piece that places an oil field's wells, each on the ground of a column no Patch covers. */
public final class OilFieldPiece extends StructurePiece implements OilFieldSource {
    private final int centreX;
    private final int centreZ;
    private final List<OilField.Well> wells;

    OilFieldPiece(int centreX, int centreZ, int reach, List<OilField.Well> wells, LevelHeightAccessor height) {
        // The box spans the full world height, so every chunk a well stands in post-processes this piece.
        super(FieldworksWorldgen.OIL_FIELD_PIECE.get(), 0, new BoundingBox(centreX - reach, height.getMinY(),
                centreZ - reach, centreX + reach, height.getMaxY(), centreZ + reach));
        this.centreX = centreX;
        this.centreZ = centreZ;
        this.wells = List.copyOf(wells);
    }

    public OilFieldPiece(CompoundTag tag) {
        super(FieldworksWorldgen.OIL_FIELD_PIECE.get(), tag);
        this.centreX = tag.getIntOr("centre_x", 0);
        this.centreZ = tag.getIntOr("centre_z", 0);
        // The wells are saved flat, three numbers each: x, z and the starting amount.
        long[] saved = tag.getLongArray("wells").orElse(new long[0]);
        List<OilField.Well> loaded = new ArrayList<>();
        for (int i = 0; i + 2 < saved.length; i += 3) {
            loaded.add(new OilField.Well((int) saved[i], (int) saved[i + 1], saved[i + 2]));
        }
        this.wells = List.copyOf(loaded);
    }

    @Override
    public int centreX() {
        return centreX;
    }

    @Override
    public int centreZ() {
        return centreZ;
    }

    @Override
    public List<OilField.Well> wells() {
        return wells;
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("centre_x", centreX);
        tag.putInt("centre_z", centreZ);
        long[] saved = new long[wells.size() * 3];
        for (int i = 0; i < wells.size(); i++) {
            saved[3 * i] = wells.get(i).x();
            saved[3 * i + 1] = wells.get(i).z();
            saved[3 * i + 2] = wells.get(i).amount();
        }
        tag.putLongArray("wells", saved);
    }

    /** Whether a Patch's ore lies at the column: a patch piece whose box holds it and whose shape covers it. */
    public static boolean oreAt(StructureManager structureManager, int x, int z) {
        List<PatchDisc.Source> sources = StartPieces.sources(structureManager.startsForStructure(
                new ChunkPos(x >> 4, z >> 4), structure -> structure instanceof PatchDiscStructure), PatchDisc.Source.class);
        for (PatchDisc.Source source : sources) {
            BoundingBox box = source.getBoundingBox();
            // Only x and z matter, so the box's own minY serves as the height.
            if (box.isInside(x, box.minY(), z) && source.covers(x, z)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos, BlockPos referencePos) {
        BlockState well = FieldworksRegistries.OIL_WELL.get().defaultBlockState();
        MutableBlockPos cursor = new MutableBlockPos();
        // Only wells inside this chunk are placed, so each well is placed once; and only they are tested for ore,
        // since generation reads no other chunk's structure references.
        List<OilField.Well> here = wells.stream()
                .filter(candidate -> chunkBB.isInside(candidate.x(), chunkBB.minY(), candidate.z())).toList();
        // The same ore test as the marker's total, so the wells placed are the wells counted.
        for (OilField.Well placed : OilField.placeable(here, (x, z) -> oreAt(structureManager, x, z))) {
            // The well takes the place of the top terrain block, with the cover above it cleared like ore.
            int y = Ground.of(level, placed.x(), placed.z());
            Ground.place(level, cursor, placed.x(), y, placed.z(), well);
            if (level.getBlockEntity(cursor.set(placed.x(), y, placed.z())) instanceof OilWellBlockEntity entity) {
                entity.start(placed.amount());
            }
        }
    }
}
