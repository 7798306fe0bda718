package io.github.quavotor.libworks;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The library's own entry point: it registers what several mods share, so no single mod owns it.
 */
@Mod(Libworks.MOD_ID)
public final class Libworks {
    public static final String MOD_ID = "libworks";

    /** The loader builds this once, with libworks' own mod bus. */
    public Libworks(IEventBus modBus, ModContainer container) {
        DeferredRegister<CreativeModeTab> tabs = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);
        tabs.register(WorksTab.KEY.identifier().getPath(), WorksTab::create);
        tabs.register(modBus);
    }
}
