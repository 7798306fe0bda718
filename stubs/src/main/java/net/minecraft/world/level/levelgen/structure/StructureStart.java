// Stand-in for Minecraft's StructureStart: a structure's pieces as generated for its start chunk; saved with the chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

import org.jspecify.annotations.Nullable;

public final class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, List.of());

    private final @Nullable Structure structure;
    private final List<StructurePiece> pieces;

    public StructureStart(@Nullable Structure structure, List<StructurePiece> pieces) {
        this.structure = structure;
        this.pieces = List.copyOf(pieces);
    }

    public List<StructurePiece> getPieces() {
        return pieces;
    }

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    public @Nullable Structure getStructure() {
        return structure;
    }

    public BoundingBox getBoundingBox() {
        return BoundingBox.encapsulatingBoxes(pieces.stream().map(StructurePiece::getBoundingBox).toList())
                .orElseThrow();
    }

    /** Runs postProcess of every piece whose box meets the chunk. */
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                             RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        // An empty piece list throws here, where Minecraft places nothing; Minecraft also calls
        // the structure's afterPlace after the loop, which this stub skips.
        BoundingBox first = pieces.getFirst().getBoundingBox();
        // The midpoint rounds down: a box from x 0 to 15 gives 7, where Minecraft's centre gives
        // 8.
        BlockPos pivot = new BlockPos((first.minX() + first.maxX()) / 2, first.minY(), (first.minZ() + first.maxZ()) / 2);
        for (StructurePiece piece : pieces) {
            if (piece.getBoundingBox().intersects(chunkBox)) {
                piece.postProcess(level, structureManager, generator, random, chunkBox, chunkPos, pivot);
            }
        }
    }

    /** The start's tag: the structure id, the start chunk and each piece's tag under "Children" by index. */
    public CompoundTag createTag(StructurePieceSerializationContext context, ChunkPos chunkPos) {
        CompoundTag tag = new CompoundTag();
        if (!isValid()) {
            tag.putString("id", "INVALID");
            return tag;
        }
        tag.putString("id", context.registryAccess().lookupOrThrow(Registries.STRUCTURE).getKey(structure).toString());
        tag.putInt("ChunkX", chunkPos.x());
        tag.putInt("ChunkZ", chunkPos.z());
        // Minecraft writes Children as a list and also saves a references count, so these tags do
        // not match its saved chunks.
        CompoundTag children = new CompoundTag();
        for (int i = 0; i < pieces.size(); i++) {
            children.put(Integer.toString(i), pieces.get(i).createTag(context));
        }
        tag.put("Children", children);
        return tag;
    }

    /** The start a tag of {@link #createTag} describes, or null when its structure is no longer registered. */
    public static @Nullable StructureStart loadStaticStart(StructurePieceSerializationContext context, CompoundTag tag,
                                                           long seed) {
        Structure structure = context.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getValue(Identifier.tryParse(tag.getStringOr("id", "")));
        if (structure == null) {
            return null;
        }
        CompoundTag children = tag.getCompoundOrEmpty("Children");
        List<StructurePiece> pieces = new ArrayList<>();
        for (int i = 0; children.contains(Integer.toString(i)); i++) {
            CompoundTag child = children.getCompoundOrEmpty(Integer.toString(i));
            pieces.add(BuiltInRegistries.STRUCTURE_PIECE.getValue(Identifier.parse(child.getStringOr("id", "")))
                    .load(context, child));
        }
        return new StructureStart(structure, pieces);
    }
}
