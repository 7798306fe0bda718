package io.github.quavotor.fieldworks.ore;

import com.mojang.logging.LogUtils;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.harvester.Requirement;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Mining of ore blocks: each break draws one operation from the block's remaining amount instead of removing it, and the block turns
 * to plain rock once it runs out.
 */
public final class OreMining {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The block being turned to rock by its last draw, so its removal is not booked against its patch a second time. */
    private static @Nullable BlockPos depleting;

    private OreMining() {
    }

    /** Replaces breaking an ore block, outside creative, with one draw paid out as a drop. */
    public static void onBreak(BreakBlockEvent event) {
        // Client-side breaks pass through untouched.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        BlockState state = event.getState();
        if (!(state.getBlock() instanceof OreBlock ore)) {
            return;
        }
        Player player = event.getPlayer();
        // A creative break removes the block outright, and onRemoved then books what it held as
        // lost.
        if (player != null && player.getAbilities().instabuild) {
            return;
        }
        // The event is cancelled before any check, so a survival break never removes the block,
        // even when nothing is drawn.
        event.setCanceled(true);
        // An unmet requirement stops the draw and tells the player why.
        Optional<Component> requirement = Requirement.of(level, state);
        if (requirement.isPresent()) {
            // The message is shown on the action bar, not in chat.
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.sendSystemMessage(requirement.get(), true);
            }
            return;
        }
        // Without the right tool nothing is drawn.
        if (player != null && !player.hasCorrectToolForDrops(state)) {
            return;
        }
        BlockPos pos = event.getPos();
        // A draw that pays nothing also drops nothing.
        if (draw(level, ore, pos).paid() > 0) {
            drop(level, pos, ore.resource());
        }
    }

    /**
     * Draws one operation from the block at pos, books it against its patch, and sets the block to its new stage, or to rock once it
     * is exhausted.
     */
    public static OreDelta.Draw draw(ServerLevel level, OreBlock ore, BlockPos pos) {
        // The patch the block lies in, if any, sets its initial amount.
        @Nullable PatchDisc disc = discOf(level, ore, pos);
        int initial = initial(ore, disc);
        OreDelta delta = deltaOf(level, pos);
        // The packed position keys this block within the chunk's delta.
        OreDelta.Draw draw = delta.draw(pos.asLong(), initial);
        // The chunk is marked unsaved so the changed delta is written out with it.
        level.getChunk(pos).markUnsaved();
        LOGGER.debug("ore draw: {} at {}, initial={}, paid={}, remaining={}, exhausted={}",
                ore.resource().key(), pos, initial, draw.paid(), draw.remaining(), draw.exhausted());
        // Only a draw that paid something is booked against the patch.
        if (disc != null && draw.paid() > 0) {
            PatchLedgerData.get(level.getServer()).drew(PatchId.of(dimension(level), disc));
        }
        if (draw.exhausted()) {
            // Marked so that onRemoved does not book this block again.
            depleting = pos;
            // The finally clears the mark even when setting the block throws, so later removals at
            // this position are still booked.
            try {
                level.setBlockAndUpdate(pos, spent(ore.resource()));
            } finally {
                depleting = null;
            }
            // The block leaves its patch with nothing left in it.
            if (disc != null) {
                blockGone(level, disc, 0);
            }
        } else {
            level.setBlockAndUpdate(pos, ore.stateFor(draw.remaining(), initial));
        }
        return draw;
    }

    /** The rock an exhausted block becomes. */
    private static BlockState spent(OreResource resource) {
        return (resource.dimension() == PatchDimension.NETHER ? Blocks.NETHERRACK : Blocks.STONE).defaultBlockState();
    }

    /** What the block still holds; zero off the server. */
    public static int remaining(Level level, BlockPos pos, OreBlock ore) {
        if (level instanceof ServerLevel server) {
            // This is read-only: nothing is drawn and no chunk is marked unsaved.
            return deltaOf(server, pos).remaining(pos.asLong(), initialAmount(server, ore, pos));
        }
        return 0;
    }

    /** The amount a block starts with: its patch's amount per block, or the default amount outside any patch. */
    public static int initialAmount(ServerLevel level, OreBlock ore, BlockPos pos) {
        return initial(ore, discOf(level, ore, pos));
    }

    private static int initial(OreBlock ore, @Nullable PatchDisc disc) {
        return disc != null ? disc.amountPerBlock() : OreDefaultAmount.of(ore);
    }

    private static @Nullable PatchDisc discOf(ServerLevel level, OreBlock ore, BlockPos pos) {
        List<StructureStart> starts = level.structureManager()
                .startsForStructure(ChunkPos.containing(pos), structure -> true);
        for (PatchDisc.Source source : StartPieces.sources(starts, PatchDisc.Source.class)) {
            // The resource must match, the block must lie inside the piece's box, and its column
            // must be covered. The first source that matches wins.
            if (source.disc().resource() == ore.resource()
                    && source.getBoundingBox().isInside(pos)
                    && source.covers(pos.getX(), pos.getZ())) {
                return source.disc();
            }
        }
        return null;
    }

    private static void blockGone(ServerLevel level, PatchDisc disc, int unitsLost) {
        PatchLedgerData.get(level.getServer())
                .blockGone(PatchId.of(dimension(level), disc), unitsLost, disc.blockCount());
    }

    private static String dimension(ServerLevel level) {
        return level.dimension().identifier().toString();
    }

    /** Books a removed ore block against its patch and forgets its drawn amount. */
    public static void onRemoved(Level level, BlockPos pos, OreBlock ore) {
        if (level instanceof ServerLevel server) {
            // Read before retire forgets the block.
            OreDelta delta = deltaOf(server, pos);
            // This is skipped when the exhausting draw replaces the block, because draw books that
            // loss itself as zero.
            if (!pos.equals(depleting)) {
                // What the block still held is lost to its patch.
                PatchDisc disc = discOf(server, ore, pos);
                if (disc != null) {
                    // The disc's amount per block is the same initial amount that draw uses inside
                    // a patch.
                    blockGone(server, disc, delta.remaining(pos.asLong(), disc.amountPerBlock()));
                }
            }
            // The entry is always forgotten, so a new block placed here later starts full.
            delta.retire(pos.asLong());
            server.getChunkAt(pos).markUnsaved();
        }
    }

    private static OreDelta deltaOf(ServerLevel level, BlockPos pos) {
        return level.getChunkAt(pos).getData(FieldworksRegistries.ORE_DELTA);
    }

    private static void drop(ServerLevel level, BlockPos pos, OreResource resource) {
        // One item of the resource's drop per draw.
        Identifier id = Identifier.parse(resource.drop());
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id).map(Holder::value).orElse(Items.AIR));
        if (stack.isEmpty()) {
            // A drop id no item is registered under loses the draw.
            LOGGER.error("{} pays out {}, which nothing registers: the draw is lost", resource.key(), resource.drop());
            return;
        }
        // The drop is spawned at the centre of the block.
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }
}
