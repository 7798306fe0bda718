// Stand-in host: loads the mods once per JVM, then makes servers with a logged-in player who acts like one.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.CapabilityHooks;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import standin.worldgen.Generators;
import standin.worldgen.WorldgenData;

/** {@link #start()} loads the mods once, then makes a fresh server; an instance plays its one player. */
public final class Host {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.Host");
    public static final long SEED = 20_250_617L;

    /** RegisterEvent order; every other registry follows in registration order. */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            NeoForgeRegistries.Keys.FLUID_TYPES, Registries.FLUID, Registries.BLOCK, Registries.ITEM,
            Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.RECIPE_TYPE, Registries.RECIPE_SERIALIZER,
            NeoForgeRegistries.Keys.ATTACHMENT_TYPES, Registries.STRUCTURE_TYPE, Registries.STRUCTURE_PIECE,
            Registries.CREATIVE_MODE_TAB);

    private static @Nullable IEventBus modBus;

    private final MinecraftServer server;
    private final ServerPlayer player;

    private Host(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** Loads the mods (once per JVM) and makes a fresh server with one player. */
    public static synchronized Host start() {
        if (modBus == null) {
            // First of all: the mixins' targets must not be loaded before Mixin transforms them.
            MixinLaunch.apply();
            modBus = loadMods();
        }
        return create(null);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    /** The player's level. */
    public ServerLevel level() {
        return player.level();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    /**
     * The player breaks the block: BreakBlockEvent first (cancelled: nothing happens, false); outside creative
     * the block's drops fall when the held item is right for it; then the block is removed.
     */
    public boolean breakBlock(BlockPos pos) {
        ServerLevel level = level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        return level.destroyBlock(pos, !player.getAbilities().instabuild && player.hasCorrectToolForDrops(state), player);
    }

    /** The player uses the held item on a face of the block. */
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        ItemStack held = player.getMainHandItem();
        return held.getItem().useOn(new UseOnContext(level(), player, hit(pos, face), held));
    }

    /** The player uses the block with an empty hand (opens its menu, for one). */
    public InteractionResult useBlock(BlockPos pos) {
        return level().getBlockState(pos).useWithoutItem(level(), player, hit(pos, Direction.UP));
    }

    /** The player goes to the dimension at the position, as a portal or a teleport takes them; the client follows. */
    public void travel(ResourceKey<Level> dimension, BlockPos pos) {
        player.teleportTo(server.getLevel(dimension), pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        // As on a respawn, the client gets a level of the new dimension and a player in it.
        ClientHost.login(player);
        server.getPlayerList().sendChunks();
    }

    private static BlockHitResult hit(BlockPos pos, Direction face) {
        return new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
    }

    /** Saves the world, logs the player out and makes a server from the save, the player back where they were. */
    public Host saveAndReload() {
        JsonObject save = Saves.save(server);
        JsonArray at = new JsonArray();
        at.add(player.getX());
        at.add(player.getY());
        at.add(player.getZ());
        save.add("player", at);
        save.addProperty("player_dimension", player.level().dimension().identifier().toString());
        server.getPlayerList().remove(player);
        ClientHost.logout();
        return create(save);
    }

    private static Host create(@Nullable JsonObject save) {
        MinecraftServer server = new MinecraftServer();
        DataLoad.load(server);
        for (Dimensions.Dimension dimension : Dimensions.ALL) {
            String id = dimension.key().identifier().toString();
            JsonObject saved = save == null ? null : save.getAsJsonObject(id);
            ServerLevel level = new ServerLevel(server, dimension.key(), dimension.type(), dimension.attributes(),
                    Generators.generator(dimension.key(), server.registryAccess()), RandomState.create(SEED), SEED,
                    saved == null ? new JsonObject() : saved.getAsJsonObject("data"));
            server.addLevel(level);
            if (saved != null) Saves.loadChunks(level, saved.getAsJsonArray("chunks"));
        }
        ServerPlayer player = new ServerPlayer(save == null ? server.overworld() : server.getLevel(
                ResourceKey.create(Registries.DIMENSION, Identifier.parse(save.get("player_dimension").getAsString()))));
        if (save == null) {
            player.setPos(0.5, server.overworld().getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5);
        } else {
            JsonArray at = save.getAsJsonArray("player");
            player.setPos(at.get(0).getAsDouble(), at.get(1).getAsDouble(), at.get(2).getAsDouble());
        }
        Network.serverPlayer = player;
        server.getPlayerList().placeNewPlayer(player);
        // A client still in from an earlier server leaves it first, forgetting what it was sent.
        if (Minecraft.getInstance().player != null) ClientHost.logout();
        ClientHost.login(player);
        Recipes.sync(server, player);
        LOGGER.info("Server made; player logged in at {}", player.blockPosition());
        return new Host(server, player);
    }

    private static IEventBus loadMods() {
        standin.Bootstrap.bootStrap();
        Language.inject(lang());
        IEventBus bus = BusBuilder.builder().build();
        List<ModContainer> containers = new ArrayList<>();
        for (Class<?> modClass : ClassScan.classes(Mod.class)) {
            ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
            try {
                modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, container);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Couldn't construct " + modClass.getName(), e);
            }
            containers.add(container);
            LOGGER.info("Constructed mod {} ({})", container.getModId(), modClass.getName());
        }
        Set<Registry<?>> order = new LinkedHashSet<>();
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) order.add(BuiltInRegistries.REGISTRY.getValue(key.identifier()));
        BuiltInRegistries.REGISTRY.forEach(order::add);
        for (Registry<?> registry : order) bus.post(new RegisterEvent(registry.key(), registry));
        Set<String> mods = new LinkedHashSet<>();
        containers.forEach(container -> mods.add(container.getModId()));
        for (Registry<?> registry : order) {
            List<Identifier> ids = registry.keySet().stream().filter(id -> mods.contains(id.getNamespace())).sorted().toList();
            if (!ids.isEmpty()) LOGGER.info("Registry {} ({} from mods): {}", registry.key().identifier(), ids.size(), ids);
        }
        FMLCommonSetupEvent setup = bus.post(new FMLCommonSetupEvent());
        setup.runEnqueuedWork();
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        CapabilityHooks.registerVanillaProviders(capabilities);
        bus.post(capabilities);
        bus.post(new RegisterPayloadHandlersEvent());
        for (Network.Entry<?> entry : Network.entries()) {
            LOGGER.info("Payload {} to {} (version {})", entry.type().id(), entry.toClient() ? "client" : "server", entry.version());
        }
        RegisterDataMapTypesEvent dataMaps = bus.post(new RegisterDataMapTypesEvent());
        DataLoad.setDataMapTypes(dataMaps.types());
        dataMaps.types().forEach(type -> LOGGER.info("Data map type {} of {}", type.id(), type.registryKey().identifier()));
        CreativeTabs.build(bus);
        Packs.find(bus);
        // The host is a single-player client with its integrated server.
        ClientHost.setup(bus);
        standin.jei.JeiHost.setup();
        standin.emi.EmiHost.setup();
        standin.jade.JadeHost.setup();
        Recipes.install();
        WorldgenData.register();
        // The game folder is the one the game runs in.
        for (ModContainer container : containers) Configs.load(container, Path.of(""));
        return bus;
    }

    /** Every assets/<ns>/lang/en_us.json on the classpath, merged. */
    private static Map<String, String> lang() {
        Codec<Map<String, String>> codec = Codec.unboundedMap(Codec.STRING, Codec.STRING);
        Map<String, String> entries = new HashMap<>();
        DataLoad.scan("assets").forEach((path, urls) -> {
            if (!path.endsWith("/lang/en_us.json")) return;
            for (URL url : urls) {
                Map<String, String> table = DataLoad.decode(new Resource(url), codec);
                if (table != null) entries.putAll(table);
            }
        });
        return entries;
    }

    /** Starts the mod, ticks ten seconds and prints what the levels hold; the log shows the start. */
    public static void main(String[] args) {
        Host host = start();
        host.tick(200);
        for (ServerLevel level : host.server.getAllLevels()) {
            Map<Long, LevelChunk> chunks = level.getChunkSource().chunkMap();
            long full = chunks.values().stream().filter(chunk -> chunk.status == LevelChunk.FULL).count();
            Registry<Structure> structures = host.server.registryAccess().lookupOrThrow(Registries.STRUCTURE);
            Map<Identifier, Long> starts = chunks.values().stream().flatMap(chunk -> chunk.getAllStarts().keySet().stream())
                    .collect(Collectors.groupingBy(structures::getKey, TreeMap::new, Collectors.counting()));
            LOGGER.info("{}: {} chunks ({} full), structure starts {}", level.dimension().identifier(),
                    chunks.size(), full, starts);
        }
        LOGGER.info("After {} ticks the player is at {}", host.server.getTickCount(), host.player.blockPosition());
    }
}
