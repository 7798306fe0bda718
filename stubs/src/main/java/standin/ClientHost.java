// Stand-in host: the client — its mod-bus registrations, its player, and what a player does with screens and renderers.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientHost {
    /** What the client events registered. */
    public static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> SCREENS = new HashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> RENDERERS = new HashMap<>();
    public static final Map<Fluid, FluidModel.Unbaked> FLUID_MODELS = new LinkedHashMap<>();

    /** The renderers made so far, one per block entity type. */
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> MADE = new HashMap<>();

    /** Client setup: the screen, block entity renderer and fluid model registrations, on the mod bus. */
    public static void setup(IEventBus modBus) {
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterFluidModelsEvent());
    }

    /** The client joins with the server player: a LocalPlayer in a client level of the same dimension. */
    public static void login(ServerPlayer player) {
        ServerLevel level = player.level();
        LocalPlayer local = new LocalPlayer(new ClientLevel(level.dimension(), level.dimensionType(), level.registryAccess()));
        Minecraft.getInstance().player = local;
        Network.clientPlayer = local;
    }

    /** The client leaves its world: the logging-out event, then the screen and the player go. */
    public static void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        Minecraft.getInstance().setScreen(null);
        Minecraft.getInstance().player = null;
        Network.clientPlayer = null;
    }

    /** The screen registered for the menu's type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Screen screen(AbstractContainerMenu menu, Inventory inventory, Component title) {
        MenuScreens.ScreenConstructor constructor = SCREENS.get(menu.getType());
        if (constructor == null) throw new IllegalStateException("No screen registered for " + menu.getType());
        return (Screen) constructor.create(menu, inventory, title);
    }

    /** Draws the open screen with the mouse at the given point; the graphics hold what was drawn. */
    public static GuiGraphicsExtractor render(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Minecraft.getInstance().screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    /** A left click on the open screen; whether a widget took it. */
    public static boolean click(double mouseX, double mouseY) {
        return Minecraft.getInstance().screen.mouseClicked(mouseX, mouseY, 0);
    }

    /** Renders a block entity through its type's renderer: the state is extracted, then submitted. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static RecordingCollector render(BlockEntity entity) {
        BlockEntityRenderer renderer = MADE.computeIfAbsent(entity.getType(), type -> {
            BlockEntityRendererProvider<?, ?> provider = RENDERERS.get(type);
            if (provider == null) throw new IllegalStateException("No renderer registered for " + type);
            return provider.create(new BlockEntityRendererProvider.Context());
        });
        BlockEntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, 0.0F, new Vec3(0, 0, 0), null);
        RecordingCollector collector = new RecordingCollector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        return collector;
    }
}
