// Stand-in host: block loot tables, data/<ns>/loot_table/blocks/<path>.json, read as the item entries of their pools.
package standin;

import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Only what the mod's tables use: pools of a number of rolls and item entries; no functions or conditions. */
public final class Loot {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.Loot");

    private record Entry(Item name) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").forGetter(Entry::name)).apply(i, Entry::new));
    }

    private record Pool(int rolls, List<Entry> entries) {
        static final Codec<Pool> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("rolls").forGetter(Pool::rolls),
                Entry.CODEC.listOf().fieldOf("entries").forGetter(Pool::entries)).apply(i, Pool::new));
    }

    private record Table(List<Pool> pools) {
        static final Codec<Table> CODEC = RecordCodecBuilder.create(i -> i.group(
                Pool.CODEC.listOf().fieldOf("pools").forGetter(Table::pools)).apply(i, Table::new));
    }

    /** What each block's table drops, by block id: each pool's entries once a roll (one entry a pool here). */
    static Map<Identifier, List<ItemStack>> load(ResourceManager manager) {
        Map<Identifier, Table> tables = new LinkedHashMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(manager, FileToIdConverter.json("loot_table/blocks"),
                JsonOps.INSTANCE, Table.CODEC, tables);
        Map<Identifier, List<ItemStack>> drops = new LinkedHashMap<>();
        tables.forEach((block, table) -> {
            List<ItemStack> stacks = new ArrayList<>();
            for (Pool pool : table.pools()) {
                for (int roll = 0; roll < pool.rolls(); roll++) pool.entries().forEach(entry -> stacks.add(new ItemStack(entry.name())));
            }
            drops.put(block, List.copyOf(stacks));
        });
        LOGGER.info("Loaded {} block loot tables", drops.size());
        return drops;
    }
}
