package io.github.quavotor.fieldworks.harvester;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The harvester tier files: one JSON per harvester block under {@code data/<namespace>/harvester_tier/}, loaded on
 * each reload. A block whose file is missing or invalid has no tier, and an error is logged for it.
 */
public final class HarvesterTiers extends SimpleJsonResourceReloadListener<HarvesterTier> {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The directory under {@code data/<namespace>/} that holds the tier files. */
    private static final String DIRECTORY = "harvester_tier";

    /** The tiers in force, by the id of the block each is a tier of. */
    private static volatile Map<Identifier, HarvesterTier> loaded = Map.of();

    private HarvesterTiers() {
        super(HarvesterTier.CODEC, FileToIdConverter.json(DIRECTORY));
    }

    /**
     * The tier a block is of.
     *
     * @return its file's numbers, or {@code null} when none are in force
     */
    public static @Nullable HarvesterTier get(TierBlock block) {
        return get(block.id());
    }

    /** A tier by the id of the block it is of, or {@code null} when none is in force. */
    public static @Nullable HarvesterTier get(Identifier id) {
        return loaded.get(id);
    }

    /** The table in force. */
    static Map<Identifier, HarvesterTier> snapshot() {
        return loaded;
    }

    /**
     * Puts {@code tier} in force for one block until the returned handle is closed, which restores the table that was
     * in force when this was called.
     */
    public static Swap swapped(TierBlock block, HarvesterTier tier) {
        // The table at the time of this call, which closing puts back even if a reload applied a
        // newer one in between.
        Map<Identifier, HarvesterTier> before = loaded;
        Map<Identifier, HarvesterTier> during = new HashMap<>(before);
        during.put(block.id(), tier);
        // A fresh immutable table, published in one write.
        loaded = Map.copyOf(during);
        return () -> loaded = before;
    }

    /** A swapped-in tier, handed back by a close that throws no checked exception. */
    public interface Swap extends AutoCloseable {

        @Override
        void close();
    }

    static void addListener(AddServerReloadListenersEvent event) {
        // Registered under the directory's name in the fieldworks namespace.
        event.addListener(Identifier.fromNamespaceAndPath("fieldworks", DIRECTORY), new HarvesterTiers());
    }

    @Override
    protected void apply(Map<Identifier, HarvesterTier> tiers, ResourceManager manager, ProfilerFiller profiler) {
        // Replaced whole by one write to the volatile field, so a reader sees either the old table
        // or the new one, never a mix.
        loaded = Map.copyOf(tiers);
        for (TierBlock block : TierBlock.values()) {
            // Only blocks without an entry are reported; a tier file with no matching block is
            // kept but never logged.
            if (!tiers.containsKey(block.id())) {
                LOGGER.error("{} has no valid tier file at data/{}/{}/{}.json, so every one stays idle",
                        block.id(), block.id().getNamespace(), DIRECTORY, block.id().getPath());
            }
        }
    }
}
