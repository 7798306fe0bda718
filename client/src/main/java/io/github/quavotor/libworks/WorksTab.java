package io.github.quavotor.libworks;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The shared Works creative tab. Libworks registers it; each mod fills it by listening for its contents event and
 * returning at once for every other tab.
 */
public final class WorksTab {
    /** The tab's registry key; keys are interned, so a listener may compare it with {@code ==}. */
    public static final ResourceKey<CreativeModeTab> KEY = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
            Identifier.fromNamespaceAndPath(Libworks.MOD_ID, "works"));

    private WorksTab() {
    }

    /** A new tab; its items come only from the mods' listeners, so the icon is a vanilla item. */
    static CreativeModeTab create() {
        return CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.libworks.works"))
                .icon(() -> new ItemStack(Items.IRON_PICKAXE))
                .build();
    }
}
