/*
 * Generates the host's overworld and Nether around the origin and checks what patch and oil field
 * structures place there. One host is started for the whole class and shared, so chunks loaded by
 * one test stay loaded for the next; tests that need other settings start their own host. patches
 * loads an 11 by 11 chunk area and collects patch pieces from every loaded chunk's starts.
 * forCovered visits each column a piece covers, and oilField finds the first oil field along the x
 * axis and generates its chunks. The checks cover ore placement and amounts, Nether floors, saving
 * and loading a piece, the config switch, where wells stand, and the yield floor across a save.
 */
package io.github.quavotor.fieldworks.worldgen;

import io.github.quavotor.fieldworks.Fieldworks;
import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.config.FieldworksConfig;
import io.github.quavotor.fieldworks.marker.FoundPatchMarkers;
import io.github.quavotor.fieldworks.marker.PatchMarker;
import io.github.quavotor.fieldworks.oil.OilField;
import io.github.quavotor.fieldworks.oil.OilWellBlockEntity;
import io.github.quavotor.fieldworks.ore.OreBlock;
import io.github.quavotor.fieldworks.ore.OreMining;
import io.github.quavotor.fieldworks.ore.OreResource;
import io.github.quavotor.fieldworks.ore.PatchDimension;
import io.github.quavotor.fieldworks.ore.StartPieces;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.neoforged.fml.ModContainer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Configs;
import standin.Host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Patches and oil fields as the host generates them over its own terrain. */
class GenerationTest {
    /** Chunks generated around the origin on each side. */
    private static final int AREA = 5;

    /**
     * Shared by every test through start, so patch lookups see each chunk any earlier test loaded.
     */
    private static Host host;

    @BeforeAll
    static void start() {
        host = Host.start();
    }

    @Test
    void patchesOfSeveralResourcesReplaceTheGroundAndHoldTheirDiscsAmount() {
        ServerLevel level = host.server().overworld();
        Set<OreResource> found = new HashSet<>();
        for (PatchDiscPiece piece : patches(level)) {
            forCovered(piece, (x, z) -> {
                // Ground.of gives the column's surface height, where the ore should be the top
                // terrain.
                BlockPos pos = new BlockPos(x, Ground.of(level, x, z), z);
                // The ore is the top terrain, its cover (the terrain's short grass) cleared to air.
                OreBlock ore = (OreBlock) level.getBlockState(pos).getBlock();
                assertEquals(piece.disc().resource(), ore.resource());
                BlockState above = level.getBlockState(pos.relative(Direction.UP));
                // A fluid above also passes, for columns that lie under water.
                assertTrue(above.isAir() || !above.getFluidState().isEmpty(), above::toString);
                // Each block of a patch starts at the disc's amountPerBlock, not at the data-map
                // default.
                assertEquals(piece.disc().amountPerBlock(), OreMining.initialAmount(level, ore, pos));
            });
            found.add(piece.disc().resource());
        }
        // At least two different resources must have patches in the generated area.
        assertTrue(found.size() >= 2, "patches of " + found);
    }

    @Test
    void netherOreLiesOnTheDerivedFloorWithNoLavaOverIt() {
        ServerLevel nether = host.server().getLevel(Level.NETHER);
        List<PatchDiscPiece> pieces = patches(nether);
        assertFalse(pieces.isEmpty());
        for (PatchDiscPiece piece : pieces) {
            assertEquals(PatchDimension.NETHER, piece.disc().resource().dimension());
            BlockState ore = FieldworksRegistries.ore(piece.disc().resource()).get().defaultBlockState();
            forCovered(piece, (x, z) -> {
                // netherBase works out the floor from the generator and its random state.
                // netherOre must find the ore at exactly that height, and the column must be open
                // there. An empty floor fails at getAsInt.
                OptionalInt floor = Ground.netherBase(nether.getChunkSource().getGenerator(),
                        nether.getChunkSource().randomState(), nether, x, z);
                assertEquals(floor, Ground.netherOre(nether, x, z, ore));
                assertTrue(Ground.netherOpenAt(nether, x, floor.getAsInt(), z));
            });
        }
    }

    @Test
    void aSavedPatchPieceLoadsWithTheSameDiscAndShape() {
        ServerLevel level = host.server().overworld();
        PatchDiscPiece piece = patches(level).getFirst();
        // Saves the first patch piece to a tag and reloads it through the structure piece type
        // named by the tag's id.
        CompoundTag tag = piece.createTag(StructurePieceSerializationContext.fromLevel(level));
        PatchDiscPiece loaded = (PatchDiscPiece) BuiltInRegistries.STRUCTURE_PIECE
                .getValue(Identifier.parse(tag.getStringOr("id", ""))).load(null, tag);
        assertEquals(piece.disc(), loaded.disc());
        assertEquals(piece.getBoundingBox().toString(), loaded.getBoundingBox().toString());
        BoundingBox box = piece.getBoundingBox();
        // Every column of the box must be covered alike before and after, so the saved shape
        // matches cell by cell.
        for (int x = box.minX(); x <= box.maxX(); x++) {
            for (int z = box.minZ(); z <= box.maxZ(); z++) {
                assertEquals(piece.covers(x, z), loaded.covers(x, z));
            }
        }
    }

    @Test
    void aResourceSwitchedOffInTheConfigFileStartsNoNewPatches(@TempDir Path game) throws IOException {
        // Iron must generate under the defaults first, or the switch-off check below would prove
        // nothing.
        assertTrue(patches(host.server().overworld()).stream().anyMatch(piece -> piece.disc().resource() == OreResource.IRON));
        ModContainer container = new ModContainer(Fieldworks.MOD_ID);
        FieldworksConfig.register(container);
        Files.createDirectories(game.resolve("config"));
        // A value of the wrong kind and an unknown key leave the defaults.
        Files.writeString(game.resolve("config/fieldworks-common.toml"), "[generate]\niron = false\ncoal = 0\nmud = false\n");
        Configs.load(container, game);
        try {
            assertTrue(FieldworksConfig.generates(OreResource.COAL));
            // A fresh host starts a new server, so its patches are generated under the loaded
            // config.
            List<PatchDiscPiece> pieces = patches(Host.start().server().overworld());
            assertFalse(pieces.isEmpty());
            assertTrue(pieces.stream().noneMatch(piece -> piece.disc().resource() == OreResource.IRON));
        } finally {
            // Deleting the file and reloading restores the defaults for later tests, even when an
            // assertion fails.
            Files.delete(game.resolve("config/fieldworks-common.toml"));
            Configs.load(container, game);
        }
        assertTrue(FieldworksConfig.generates(OreResource.IRON));
    }

    @Test
    void anOilFieldsWellsStandOffPatchesAndItsMarkerCountsThem() {
        ServerLevel level = host.server().overworld();
        OilFieldPiece field = oilField(level);
        long standing = 0;
        for (OilField.Well well : field.wells()) {
            // Each well stands at its column's surface height, and only where no ore patch covers
            // that column.
            BlockPos pos = new BlockPos(well.x(), Ground.of(level, well.x(), well.z()), well.z());
            boolean placed = level.getBlockState(pos).is(FieldworksRegistries.OIL_WELL.get());
            assertEquals(!OilFieldPiece.oreAt(level.structureManager(), well.x(), well.z()), placed);
            if (placed) {
                // Only wells that were placed add to the total the marker must report.
                standing += well.amount();
            }
        }
        assertTrue(standing > 0);
        long total = standing;
        // The marker is read from the field's centre chunk and must be its oil marker.
        PatchMarker marker = FoundPatchMarkers.centredIn(level, level.getChunk(field.centreX() >> 4, field.centreZ() >> 4))
                .stream().filter(PatchMarker::isOil).findFirst().orElseThrow();
        assertEquals(total, marker.total());
    }

    @Test
    void aWellYieldsEachCycleUntilItsFloorAndKeepsItThroughASave() {
        Host fresh = Host.start();
        BlockPos pos = fresh.player().blockPosition();
        // The well is placed on a fresh host, at the player's position, so the shared host's world
        // is left untouched.
        fresh.level().setBlock(pos, FieldworksRegistries.OIL_WELL.get().defaultBlockState(), Block.UPDATE_ALL);
        OilWellBlockEntity well = (OilWellBlockEntity) fresh.level().getBlockEntity(pos);
        // A well started at 1,500,000 floors at 300,000, where it yields 10 a cycle.
        well.start(1_500_000);
        // Starts at the largest int so the first cycle always passes the check that yields never
        // rise.
        int previous = Integer.MAX_VALUE;
        // nextCycle predicts what cycle will yield. Each cycle must match it and never rise, and
        // the loop ends once the prediction drops to 10 or below.
        while (well.nextCycle() > 10) {
            int predicted = well.nextCycle();
            assertEquals(predicted, well.cycle());
            assertTrue(predicted <= previous);
            previous = predicted;
        }
        // saveAndReload must bring the block entity back with its worn amount and its floor.
        OilWellBlockEntity reloaded = (OilWellBlockEntity) fresh.saveAndReload().level().getBlockEntity(pos);
        assertNotNull(reloaded);
        // Unfloored, these cycles would wear it to about 110,000, yielding 3.
        for (int i = 0; i < 6000; i++) {
            // Each of the 6,000 cycles must still yield the floor's 10.
            assertEquals(10, reloaded.cycle());
        }
    }

    /** Generates the area and returns every patch piece started so far. */
    private static List<PatchDiscPiece> patches(ServerLevel level) {
        // Loads chunks -5 to 5 on both axes, 121 chunks in all.
        for (int x = -AREA; x <= AREA; x++) {
            for (int z = -AREA; z <= AREA; z++) {
                level.getChunk(x, z);
            }
        }
        // Collects starts from every loaded chunk, not only this area, and StartPieces.sources
        // keeps the patch pieces.
        return StartPieces.sources(level.getChunkSource().chunkMap().values().stream()
                .flatMap(chunk -> chunk.getAllStarts().values().stream()).toList(), PatchDiscPiece.class);
    }

    private static void forCovered(PatchDiscPiece piece, BiConsumer<Integer, Integer> column) {
        BoundingBox box = piece.getBoundingBox();
        for (int x = box.minX(); x <= box.maxX(); x++) {
            for (int z = box.minZ(); z <= box.maxZ(); z++) {
                // The bounding box is only the outer bound, so just the columns the shape covers
                // are passed on.
                if (piece.covers(x, z)) {
                    column.accept(x, z);
                }
            }
        }
    }

    /** The first oil field started in a placement region 300 blocks or more out, with its chunks generated. */
    private static OilFieldPiece oilField(ServerLevel level) {
        // The cast requires the oil_field set to use random spread placement.
        RandomSpreadStructurePlacement placement = (RandomSpreadStructurePlacement) level.registryAccess()
                .lookupOrThrow(Registries.STRUCTURE_SET).getValue(Identifier.fromNamespaceAndPath("fieldworks", "oil_field"))
                .placement();
        for (int region = 1; region < 8; region++) {
            // Regions along the x axis from 512 blocks out, past the oil law's least distance.
            ChunkPos start = placement.getPotentialStructureChunk(level.getSeed(), region * placement.spacing(), 0);
            List<OilFieldPiece> fields = StartPieces.sources(
                    level.getChunk(start.x(), start.z()).getAllStarts().values(), OilFieldPiece.class);
            if (!fields.isEmpty()) {
                BoundingBox box = fields.getFirst().getBoundingBox();
                // Shifting by 4 turns the box's block bounds into chunk coordinates, and every
                // chunk the field touches is generated before it is returned.
                for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++) {
                    for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++) {
                        level.getChunk(x, z);
                    }
                }
                return fields.getFirst();
            }
        }
        throw new AssertionError("no oil field started");
    }
}
