// Stand-in host: a server's world as JSON and back: chunks (states, block entities, starts, attachments), saved data.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * A section is a palette of state strings ("ns:block[name=value,...]") and runs of palette indices in y-z-x order.
 * Entities (dropped items) are not saved.
 */
final class Saves {
    /** By dimension id: {"data": saved data, "chunks": [...]}; the caller adds what else it keeps. */
    static JsonObject save(MinecraftServer server) {
        // Unlike the game's region files of NBT, each dimension becomes one JSON object here, and
        // only chunks already held in the level's chunk map are written.
        JsonObject world = new JsonObject();
        for (ServerLevel level : server.getAllLevels()) {
            JsonArray chunks = new JsonArray();
            for (LevelChunk chunk : level.getChunkSource().chunkMap().values()) chunks.add(saveChunk(level, chunk));
            JsonObject saved = new JsonObject();
            saved.add("data", level.getDataStorage().save());
            saved.add("chunks", chunks);
            world.add(level.dimension().identifier().toString(), saved);
        }
        return world;
    }

    private static JsonObject saveChunk(ServerLevel level, LevelChunk chunk) {
        JsonObject out = new JsonObject();
        out.addProperty("x", chunk.getPos().x());
        out.addProperty("z", chunk.getPos().z());
        out.addProperty("status", chunk.status);
        JsonObject sections = new JsonObject();
        BlockState[][] raw = chunk.sections();
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] != null) sections.add(Integer.toString(i), saveSection(raw[i]));
        }
        out.add("sections", sections);
        JsonArray entities = new JsonArray();
        for (BlockEntity entity : chunk.getBlockEntities().values()) {
            entities.add(entity.saveWithFullMetadata(level.registryAccess()).json());
        }
        out.add("block_entities", entities);
        JsonArray starts = new JsonArray();
        StructurePieceSerializationContext context = StructurePieceSerializationContext.fromLevel(level);
        for (StructureStart start : chunk.getAllStarts().values()) starts.add(start.createTag(context, chunk.getPos()).json());
        out.add("starts", starts);
        JsonObject attachments = new JsonObject();
        chunk.attachments().forEach((type, value) -> {
            if (type.codec() != null) {
                attachments.add(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), encode(type, value));
            }
        });
        out.add("attachments", attachments);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> JsonElement encode(AttachmentType<T> type, Object value) {
        return type.codec().codec().encodeStart(JsonOps.INSTANCE, (T) value).getOrThrow();
    }

    private static JsonObject saveSection(BlockState[] section) {
        Map<BlockState, Integer> palette = new HashMap<>();
        List<String> names = new ArrayList<>();
        JsonArray runs = new JsonArray();
        int last = -1, count = 0;
        for (BlockState state : section) {
            BlockState known = state == null ? Blocks.AIR.defaultBlockState() : state;
            int index = palette.computeIfAbsent(known, s -> {
                names.add(name(s));
                return names.size() - 1;
            });
            if (index != last && count > 0) {
                runs.add(last);
                runs.add(count);
                count = 0;
            }
            last = index;
            count++;
        }
        runs.add(last);
        runs.add(count);
        JsonObject out = new JsonObject();
        JsonArray paletteJson = new JsonArray();
        names.forEach(paletteJson::add);
        out.add("palette", paletteJson);
        out.add("runs", runs);
        return out;
    }

    private static String name(BlockState state) {
        String properties = state.getProperties().stream()
                .map(property -> property.getName() + "=" + valueName(state, property))
                .collect(Collectors.joining(","));
        Identifier block = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return properties.isEmpty() ? block.toString() : block + "[" + properties + "]";
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    /** Puts the saved chunks into a level's cache, at their saved status. */
    static void loadChunks(ServerLevel level, JsonArray chunks) {
        StructurePieceSerializationContext context = StructurePieceSerializationContext.fromLevel(level);
        Map<String, BlockState> states = new HashMap<>();
        for (JsonElement element : chunks) {
            JsonObject saved = element.getAsJsonObject();
            ChunkPos pos = new ChunkPos(saved.get("x").getAsInt(), saved.get("z").getAsInt());
            LevelChunk chunk = new LevelChunk(level, pos);
            chunk.status = saved.get("status").getAsInt();
            saved.getAsJsonObject("sections").entrySet().forEach(section -> chunk.sections()[Integer.parseInt(section.getKey())] =
                    loadSection(section.getValue().getAsJsonObject(), states));
            for (JsonElement entity : saved.getAsJsonArray("block_entities")) {
                CompoundTag tag = tag(entity);
                BlockPos at = new BlockPos(tag.getIntOr("x", 0), tag.getIntOr("y", 0), tag.getIntOr("z", 0));
                BlockEntity loaded = BlockEntity.loadStatic(at, chunk.getBlockState(at), tag, level.registryAccess());
                if (loaded != null) {
                    loaded.setLevel(level);
                    chunk.setBlockEntity(loaded);
                }
            }
            for (JsonElement start : saved.getAsJsonArray("starts")) {
                StructureStart loaded = StructureStart.loadStaticStart(context, tag(start), level.getSeed());
                if (loaded != null) chunk.setStartForStructure(loaded.getStructure(), loaded);
            }
            saved.getAsJsonObject("attachments").entrySet().forEach(entry -> {
                AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.getValue(Identifier.parse(entry.getKey()));
                if (type != null && type.codec() != null) attach(chunk, type, entry.getValue());
            });
            level.getChunkSource().chunkMap().put(pos.pack(), chunk);
        }
    }

    private static <T> void attach(LevelChunk chunk, AttachmentType<T> type, JsonElement json) {
        MapCodec<T> codec = type.codec();
        chunk.setData(type, codec.codec().parse(JsonOps.INSTANCE, json).getOrThrow());
    }

    private static CompoundTag tag(JsonElement json) {
        CompoundTag tag = new CompoundTag();
        json.getAsJsonObject().entrySet().forEach(entry -> tag.json().add(entry.getKey(), entry.getValue()));
        return tag;
    }

    private static BlockState[] loadSection(JsonObject saved, Map<String, BlockState> states) {
        List<BlockState> palette = new ArrayList<>();
        saved.getAsJsonArray("palette").forEach(name -> palette.add(states.computeIfAbsent(name.getAsString(), Saves::state)));
        BlockState[] section = new BlockState[4096];
        JsonArray runs = saved.getAsJsonArray("runs");
        int at = 0;
        for (int i = 0; i < runs.size(); i += 2) {
            BlockState state = palette.get(runs.get(i).getAsInt());
            for (int n = runs.get(i + 1).getAsInt(); n > 0; n--) section[at++] = state;
        }
        return section;
    }

    private static BlockState state(String name) {
        int open = name.indexOf('[');
        BlockState state = BuiltInRegistries.BLOCK.getValue(Identifier.parse(open < 0 ? name : name.substring(0, open)))
                .defaultBlockState();
        if (open < 0) return state;
        for (String pair : name.substring(open + 1, name.length() - 1).split(",")) {
            String[] parts = pair.split("=");
            for (Property<?> property : state.getProperties()) {
                if (property.getName().equals(parts[0])) state = with(state, property, parts[1]);
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }
}
