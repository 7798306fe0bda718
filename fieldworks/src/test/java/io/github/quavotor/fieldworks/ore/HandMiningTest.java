/*
 * Tests hand mining on a host server. An ore block placed above the spawn starts at its data-map
 * amount. Each survival break with a fitting tool draws one unit and drops one raw item, and the
 * last draw turns the block to stone. Other cases cover a bare hand, an ore reserved for a
 * harvesting recipe, a generated patch whose draws are booked in the patch ledger, and a data map
 * with one entry removed, which falls back to the floor. JUnit makes a new instance for each test,
 * so every test starts its own host with a fresh level and player.
 */
package io.github.quavotor.fieldworks.ore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.quavotor.fieldworks.FieldworksRegistries;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jspecify.annotations.Nullable;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Hand mining through the host: breaks draw from an ore block's amount, its patch's or its data-map one. */
class HandMiningTest {
    private final Host host = Host.start();
    private final ServerLevel level = host.level();
    private final ServerPlayer player = host.player();
    /**
     * The iron ore block; its data-map default amount is 64 in these tests.
     */
    private final OreBlock iron = FieldworksRegistries.ore(OreResource.IRON).get();
    /** Above the spawn, where no iron patch reaches (the seed is fixed). */
    private final BlockPos pos = new BlockPos(3, 150, 3);

    @Test
    void survivalBreaksDrawOneEachAndTheLastTurnsTheBlockToStone() {
        level.setBlockAndUpdate(pos, iron.defaultBlockState());
        // A stone pickaxe is enough to draw from iron; the bare-hand test shows that having no
        // tool draws nothing.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE_PICKAXE));
        // Outside any patch the block starts at its data-map amount.
        assertEquals(64, OreMining.initialAmount(level, iron, pos));
        // breakBlock returns false while the block survives. Each break draws one, so 32 breaks
        // leave 32 of the 64.
        for (int i = 0; i < 32; i++) {
            assertFalse(host.breakBlock(pos));
        }
        assertEquals(32, OreMining.remaining(level, pos, iron));
        // The block state follows the fraction left, so at 32 of 64 it differs from the full
        // default state.
        assertEquals(iron.stateFor(32, 64), level.getBlockState(pos));
        assertNotEquals(iron.defaultBlockState(), level.getBlockState(pos));
        assertEquals(32, dropped(Items.RAW_IRON));
        // The remaining 32 breaks empty the block. The last one turns it to stone, and the drops
        // reach 64 in total.
        for (int i = 0; i < 32; i++) {
            host.breakBlock(pos);
        }
        assertEquals(Blocks.STONE.defaultBlockState(), level.getBlockState(pos));
        assertEquals(64, dropped(Items.RAW_IRON));
    }

    @Test
    void aBareHandDrawsNothingFromAnOreThatNeedsATool() {
        level.setBlockAndUpdate(pos, iron.defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The break is refused, so the state, the full 64 and the empty drop count all stay as
        // they were.
        assertFalse(host.breakBlock(pos));
        assertEquals(iron.defaultBlockState(), level.getBlockState(pos));
        assertEquals(64, OreMining.remaining(level, pos, iron));
        assertEquals(0, dropped(Items.RAW_IRON));
    }

    @Test
    void anOreAHarvestingRecipeReservesTellsThePlayerWhyAndStays() {
        OreBlock netherite = FieldworksRegistries.ore(OreResource.NETHERITE).get();
        level.setBlockAndUpdate(pos, netherite.defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_PICKAXE));
        // Netherite is refused even with a netherite pickaxe, and an action-bar message is set.
        // The block keeps its 10.
        assertFalse(host.breakBlock(pos));
        assertNotNull(player.actionBar());
        assertEquals(netherite.defaultBlockState(), level.getBlockState(pos));
        assertEquals(10, OreMining.remaining(level, pos, netherite));
    }

    @Test
    void theLedgerBooksDrawsAndWhatACreativeBreakRemoves() {
        // Uses a patch already started in the spawn chunks, so the ore's amount comes from its
        // disc and not from the data map.
        PatchDisc.Source source = patchNearSpawn();
        PatchDisc disc = source.disc();
        BlockPos ore = placedOre(source);
        // The ledger is keyed by dimension and disc. remaining is asked with the disc total, the
        // patch's full amount.
        PatchId id = PatchId.of(level.dimension().identifier().toString(), disc);
        PatchLedgerData ledger = PatchLedgerData.get(host.server());
        assertEquals(disc.amountPerBlock(), OreMining.initialAmount(level, (OreBlock) level.getBlockState(ore).getBlock(), ore));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        // One survival break books a single draw against the patch total.
        host.breakBlock(ore);
        assertEquals(disc.total() - 1, ledger.remaining(id, disc.total()));
        // In creative, the break removes the block to air. The ledger then books everything the
        // block held: the earlier draw of 1 plus the rest add up to amountPerBlock.
        player.getAbilities().instabuild = true;
        assertTrue(host.breakBlock(ore));
        assertTrue(level.getBlockState(ore).isAir());
        assertEquals(disc.total() - disc.amountPerBlock(), ledger.remaining(id, disc.total()));
    }

    @Test
    void everyOreHasADefaultAmountAndOneWithoutStartsAtTheFloor() {
        // With the data map intact, no resource lacks a default amount.
        assertEquals(List.of(), DefaultAmountFloor.missing(HandMiningTest::entry));
        MappedRegistry<Block> blocks = (MappedRegistry<Block>) BuiltInRegistries.BLOCK;
        Map<ResourceKey<Block>, Integer> entries = new LinkedHashMap<>(blocks.getDataMap(OreDefaultAmount.TYPE));
        // Removing iron's entry and rebinding the map makes iron the only missing resource, and
        // its blocks then start at FLOOR.
        entries.remove(iron.builtInRegistryHolder().key());
        blocks.bindData(OreDefaultAmount.TYPE, entries);
        assertEquals(List.of(OreResource.IRON), DefaultAmountFloor.missing(HandMiningTest::entry));
        assertEquals(DefaultAmountFloor.FLOOR, OreMining.initialAmount(level, iron, pos));
    }

    /**
     * Reads a resource's default amount from its block's data map, or null when the entry is
     * absent.
     */
    private static @Nullable Integer entry(OreResource resource) {
        return FieldworksRegistries.ore(resource).get().builtInRegistryHolder().getData(OreDefaultAmount.TYPE);
    }

    /**
     * Adds up the stack counts of every dropped item entity of the given item, so it counts items
     * and not entities.
     */
    private int dropped(Item item) {
        int count = 0;
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity drop && drop.getItem().is(item)) {
                count += drop.getItem().getCount();
            }
        }
        return count;
    }

    /** A patch whose start the chunks made around the spawn hold. */
    private PatchDisc.Source patchNearSpawn() {
        // Walks snapshots of the loaded chunks and their starts, and returns the first patch disc
        // source found.
        for (LevelChunk chunk : List.copyOf(level.getChunkSource().chunkMap().values())) {
            List<StructureStart> starts = List.copyOf(chunk.getAllStarts().values());
            for (PatchDisc.Source source : StartPieces.sources(starts, PatchDisc.Source.class)) {
                return source;
            }
        }
        // Fails the test when no chunk near the spawn holds a patch start.
        throw new AssertionError("no patch starts near the spawn");
    }

    /** An ore block the patch placed in its centre chunk, which is generated for it. */
    private BlockPos placedOre(PatchDisc.Source source) {
        PatchDisc disc = source.disc();
        // Clearing the low four bits gives the centre chunk's minimum block corner. For example,
        // 37 becomes 32 and -5 becomes -16.
        int minX = disc.centreX() & ~15;
        int minZ = disc.centreZ() & ~15;
        // Loading the centre chunk makes sure the patch has placed its blocks before they are
        // scanned.
        level.getChunk(minX >> 4, minZ >> 4);
        for (int x = minX; x < minX + 16; x++) {
            for (int z = minZ; z < minZ + 16; z++) {
                // Columns the patch does not cover are skipped at once. Each covered column is
                // scanned from the top down for the first ore block of the disc's resource.
                for (int y = level.getMaxY(); source.covers(x, z) && y > level.getMinY(); y--) {
                    BlockPos at = new BlockPos(x, y, z);
                    if (level.getBlockState(at).getBlock() instanceof OreBlock ore && ore.resource() == disc.resource()) {
                        return at;
                    }
                }
            }
        }
        throw new AssertionError("the patch at " + disc.centreX() + ", " + disc.centreZ() + " placed no ore");
    }
}
