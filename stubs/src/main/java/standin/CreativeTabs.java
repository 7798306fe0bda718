// Stand-in host part: fills every creative tab through BuildCreativeModeTabContentsEvent and keeps what each shows.
package standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CreativeTabs {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.CreativeTabs");
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> DISPLAY = new LinkedHashMap<>();

    /**
     * Once, after the registers filled: a vanilla tab (so a mod's items have somewhere wrong to go), then the event
     * for each tab in registry order.
     */
    static void build(IEventBus modBus) {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("ingredients"),
                CreativeModeTab.builder().build());
        for (Holder.Reference<CreativeModeTab> tab : BuiltInRegistries.CREATIVE_MODE_TAB.listElements().toList()) {
            List<ItemStack> items = modBus.post(new BuildCreativeModeTabContentsEvent(tab.key())).entries();
            DISPLAY.put(tab.key(), items);
            LOGGER.info("Creative tab {}: {}", tab.key().identifier(), items);
        }
    }

    /** Each tab's items as the contents event left them, by tab, in registry order. */
    public static Map<ResourceKey<CreativeModeTab>, List<ItemStack>> displayItems() {
        return Collections.unmodifiableMap(DISPLAY);
    }
}
