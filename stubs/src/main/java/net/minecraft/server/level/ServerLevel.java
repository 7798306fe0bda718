// Stand-in for Minecraft's ServerLevel: a server dimension with its chunk cache, saved data and entities.
package net.minecraft.server.level;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager;
    private final DimensionDataStorage dataStorage;

    /** Stand-in: made by the host; {@code savedData} is this level's saved data from the last save. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type,
                       Map<EnvironmentAttribute<?>, Object> attributes, ChunkGenerator generator,
                       RandomState randomState, long seed, JsonObject savedData) {
        super(dimension, type, attributes, server.registryAccess(), false);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator, randomState);
        this.structureManager = new StructureManager(this);
        this.dataStorage = new DimensionDataStorage(savedData);
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    /** The server's, which a data reload replaces. */
    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunkSource.getChunk(chunkX, chunkZ);
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    /** Runs the ticker of every block entity, in the order they were made. */
    public void tick() {
        // Minecraft's level also ticks entities, time and weather. This stub ticks only the block
        // entities, taking them from every chunk in the cache.
        List<BlockEntity> ticking = new ArrayList<>();
        for (LevelChunk chunk : chunkSource.chunkMap().values()) ticking.addAll(chunk.getBlockEntities().values());
        for (BlockEntity entity : ticking) {
            if (!entity.isRemoved()) tick(entity);
        }
    }

    private <T extends BlockEntity> void tick(T entity) {
        BlockState state = getBlockState(entity.getBlockPos());
        @SuppressWarnings("unchecked")
        BlockEntityTicker<T> ticker = state.getTicker(this, (BlockEntityType<T>) entity.getType());
        if (ticker != null) ticker.tick(this, entity.getBlockPos(), state, entity);
    }
}
