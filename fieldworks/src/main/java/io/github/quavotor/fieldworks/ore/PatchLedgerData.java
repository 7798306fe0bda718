package io.github.quavotor.fieldworks.ore;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Stored with the overworld: what has left each patch, in every dimension, so its marker can show what is left.
 * Units drawn and units lost with removed blocks are booked apart from the count of blocks gone.
 */
public final class PatchLedgerData extends SavedData {
    public static final SavedDataType<PatchLedgerData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("fieldworks", "patch_ledger"),
            PatchLedgerData::new,
            Entry.CODEC.listOf().xmap(PatchLedgerData::new, data -> List.copyOf(data.entries.values())));

    /** Only patches that something has left have an entry. */
    private final Map<PatchId, Entry> entries = new LinkedHashMap<>();

    public PatchLedgerData() {
    }

    private PatchLedgerData(List<Entry> saved) {
        saved.forEach(entry -> entries.put(entry.id(), entry));
    }

    /**
     * Always taken from the overworld storage, so one ledger serves every dimension.
     */
    public static PatchLedgerData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /** Books one unit drawn from the patch. */
    public void drew(PatchId id) {
        Entry entry = entry(id);
        entries.put(id, new Entry(id, entry.drawn() + 1, entry.lost(), entry.blocksGone(), entry.blockCount()));
        setDirty();
    }

    /**
     * Books one block of the patch gone, with the units it still held; a block exhausted by a draw leaves with none.
     */
    public void blockGone(PatchId id, int unitsLost, int blockCount) {
        Entry entry = entry(id);
        entries.put(id, new Entry(id, entry.drawn(), entry.lost() + unitsLost, entry.blocksGone() + 1, blockCount));
        setDirty();
    }

    /**
     * What is left of a patch that held {@code total}: the total less what was drawn and lost, never below zero, and
     * zero once every one of its blocks is gone.
     */
    public long remaining(PatchId id, long total) {
        Entry entry = entries.get(id);
        if (entry == null) {
            return total;
        }
        // The block count is only known once a block has gone; until then no count can be reached.
        if (entry.blockCount() > 0 && entry.blocksGone() >= entry.blockCount()) {
            return 0;
        }
        return Math.max(0, total - entry.drawn() - entry.lost());
    }

    private Entry entry(PatchId id) {
        return entries.getOrDefault(id, new Entry(id, 0, 0, 0, 0));
    }

    /** One patch's bookings; a block count of 0 means no block has gone yet. */
    private record Entry(PatchId id, long drawn, long lost, int blocksGone, int blockCount) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                PatchId.CODEC.fieldOf("id").forGetter(Entry::id),
                Codec.LONG.fieldOf("drawn").forGetter(Entry::drawn),
                Codec.LONG.fieldOf("lost").forGetter(Entry::lost),
                Codec.INT.fieldOf("blocks_gone").forGetter(Entry::blocksGone),
                Codec.INT.fieldOf("block_count").forGetter(Entry::blockCount)
        ).apply(instance, Entry::new));
    }
}
