// Stand-in host: plays Jade — its plugins, their providers, and the tooltip of a looked-at block.
package standin.jade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.callback.JadeRayTraceCallback;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.view.ClientViewGroup;
import snownee.jade.api.view.FluidView;
import snownee.jade.api.view.IClientExtensionProvider;
import snownee.jade.api.view.IServerExtensionProvider;
import snownee.jade.api.view.ItemView;
import snownee.jade.api.view.ViewGroup;

import standin.ClassScan;

/** A look runs the server providers, then hands their data to the client ones as is (Jade would send it). */
public final class JadeHost {
    /** What looking at a block gives: the server side's data and storage groups, and the client's tooltip lines. */
    public record Look(CompoundTag serverData, List<ViewGroup<FluidView.Data>> fluids, List<ViewGroup<ItemStack>> items,
                       List<Component> lines) {
    }

    private record Served<P>(P provider, Class<?> target) {
    }

    /** A looked-at block on one side; the target is its block entity. */
    private record Looked(Level getLevel, BlockState getBlockState, @Nullable BlockEntity getBlockEntity,
                          BlockHitResult getHitResult, CompoundTag getServerData) implements BlockAccessor {
        @Override
        public @Nullable Object getTarget() {
            return getBlockEntity;
        }

        @Override
        public Block getBlock() {
            return getBlockState.getBlock();
        }

        @Override
        public BlockPos getPosition() {
            return getHitResult.getBlockPos();
        }
    }

    /** Builds a looked-at block from another, with what is given changed. */
    private static final class Building implements BlockAccessor.Builder {
        private @Nullable Looked from;
        private @Nullable BlockState state;
        private @Nullable BlockEntity entity;
        private @Nullable BlockHitResult hit;

        @Override
        public BlockAccessor.Builder from(BlockAccessor accessor) {
            from = (Looked) accessor;
            state = accessor.getBlockState();
            entity = accessor.getBlockEntity();
            hit = accessor.getHitResult();
            return this;
        }

        @Override
        public BlockAccessor.Builder blockState(BlockState state) {
            this.state = state;
            return this;
        }

        @Override
        public BlockAccessor.Builder blockEntity(@Nullable BlockEntity blockEntity) {
            this.entity = blockEntity;
            return this;
        }

        @Override
        public BlockAccessor.Builder hit(BlockHitResult hit) {
            this.hit = hit;
            return this;
        }

        @Override
        public BlockAccessor build() {
            return new Looked(from.getLevel(), state, entity, hit, from.getServerData());
        }
    }

    private static final IPluginConfig CONFIG = new IPluginConfig() {
    };

    private static final List<Served<IServerDataProvider<BlockAccessor>>> DATA = new ArrayList<>();
    private static final List<Served<IServerExtensionProvider<FluidView.Data>>> FLUIDS = new ArrayList<>();
    private static final List<Served<IServerExtensionProvider<ItemStack>>> ITEMS = new ArrayList<>();
    private static final List<Served<IBlockComponentProvider>> COMPONENTS = new ArrayList<>();
    private static final List<JadeRayTraceCallback> CALLBACKS = new ArrayList<>();
    private static final Map<Identifier, IClientExtensionProvider<FluidView.Data, FluidView>> FLUID_CLIENTS =
            new LinkedHashMap<>();
    private static final Map<Identifier, IClientExtensionProvider<ItemStack, ItemView>> ITEM_CLIENTS =
            new LinkedHashMap<>();

    /** Constructs the {@code @WailaPlugin} classes and registers them. */
    public static void setup() {
        List<IWailaPlugin> plugins = ClassScan.instances(WailaPlugin.class, IWailaPlugin.class);
        IWailaCommonRegistration common = new IWailaCommonRegistration() {
            @Override
            public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<?> blockEntityClass) {
                DATA.add(new Served<>(provider, blockEntityClass));
            }

            @Override
            public <T> void registerFluidStorage(IServerExtensionProvider<FluidView.Data> provider, Class<? extends T> target) {
                FLUIDS.add(new Served<>(provider, target));
            }

            @Override
            public <T> void registerItemStorage(IServerExtensionProvider<ItemStack> provider, Class<? extends T> target) {
                ITEMS.add(new Served<>(provider, target));
            }
        };
        IWailaClientRegistration client = new IWailaClientRegistration() {
            @Override
            public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
                COMPONENTS.add(new Served<>(provider, blockClass));
            }

            @Override
            public void registerFluidStorageClient(IClientExtensionProvider<FluidView.Data, FluidView> provider) {
                FLUID_CLIENTS.put(provider.getUid(), provider);
            }

            @Override
            public void registerItemStorageClient(IClientExtensionProvider<ItemStack, ItemView> provider) {
                ITEM_CLIENTS.put(provider.getUid(), provider);
            }

            @Override
            public void addRayTraceCallback(JadeRayTraceCallback callback) {
                CALLBACKS.add(callback);
            }

            @Override
            public BlockAccessor.Builder blockAccessor() {
                return new Building();
            }
        };
        plugins.forEach(plugin -> plugin.register(common));
        plugins.forEach(plugin -> plugin.registerClient(client));
    }

    /**
     * The player looks at the block at {@code pos}: Jade's ray trace with its callbacks (over the server's level, as
     * the stand-in's client world keeps no blocks), then the server side for the block it ends on, then the client
     * side.
     */
    public static Look look(ServerLevel level, BlockPos pos) {
        // The hit is built at the centre of the given block, facing up, rather than traced from
        // the player's camera as Jade does, so the callbacks always see this fixed hit.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        BlockAccessor traced = new Looked(level, level.getBlockState(pos), level.getBlockEntity(pos), hit, new CompoundTag());
        BlockAccessor found = traced;
        for (JadeRayTraceCallback callback : CALLBACKS) found = (BlockAccessor) callback.onRayTrace(hit, found, traced);
        pos = found.getPosition();
        BlockEntity entity = level.getBlockEntity(pos);
        CompoundTag data = new CompoundTag();
        Looked server = new Looked(level, level.getBlockState(pos), entity, found.getHitResult(), data);
        for (Served<IServerDataProvider<BlockAccessor>> served : DATA) {
            if (served.target().isInstance(entity)) served.provider().appendServerData(data, server);
        }
        Map<Identifier, List<ViewGroup<FluidView.Data>>> fluids = groups(FLUIDS, server);
        Map<Identifier, List<ViewGroup<ItemStack>>> items = groups(ITEMS, server);

        // The client sees the same block entity (the stand-in's client world keeps none of its own).
        Level clientLevel = Minecraft.getInstance().player != null ? Minecraft.getInstance().player.level() : level;
        Looked client = new Looked(clientLevel, found.getBlockState(), entity, found.getHitResult(), data.copy());
        List<Component> lines = new ArrayList<>();
        Block block = found.getBlock();
        // Component providers run in registration order, with a config that holds nothing; Jade
        // sorts them by priority and skips those turned off in its config.
        for (Served<IBlockComponentProvider> served : COMPONENTS) {
            if (served.target().isInstance(block)) served.provider().appendTooltip(lines::add, client, CONFIG);
        }
        fluids.forEach((uid, groups) -> {
            if (!FLUID_CLIENTS.containsKey(uid)) return;
            for (ClientViewGroup<FluidView> group : FLUID_CLIENTS.get(uid).getClientGroups(client, groups)) {
                if (group.title != null) lines.add(group.title);
                // Each fluid view becomes one plain text line of its name and amounts, where Jade
                // draws fluid views as progress bars.
                group.views.forEach(view -> lines.add(
                        Component.empty().append(view.fluidName).append(" " + view.current + " / " + view.max)));
            }
        });
        items.forEach((uid, groups) -> {
            if (!ITEM_CLIENTS.containsKey(uid)) return;
            for (ClientViewGroup<ItemView> group : ITEM_CLIENTS.get(uid).getClientGroups(client, groups)) {
                if (group.title != null) lines.add(group.title);
                // Item views likewise become count-and-name text lines, where Jade draws them as
                // item icons.
                group.views.forEach(view ->
                        lines.add(Component.literal(view.item.getCount() + " ").append(view.item.getHoverName())));
            }
        });
        return new Look(data, fluids.values().stream().flatMap(List::stream).toList(),
                items.values().stream().flatMap(List::stream).toList(), lines);
    }

    /** Each matching server provider's groups, by its uid. */
    private static <T> Map<Identifier, List<ViewGroup<T>>> groups(List<Served<IServerExtensionProvider<T>>> providers,
                                                                 Looked server) {
        Map<Identifier, List<ViewGroup<T>>> groups = new LinkedHashMap<>();
        for (Served<IServerExtensionProvider<T>> served : providers) {
            if (!served.target().isInstance(server.getBlockEntity())) continue;
            List<ViewGroup<T>> found = served.provider().getGroups(server);
            if (found != null && !found.isEmpty()) groups.put(served.provider().getUid(), found);
        }
        return groups;
    }
}
