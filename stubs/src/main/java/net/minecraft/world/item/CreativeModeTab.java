// Stand-in for Minecraft's CreativeModeTab: a titled tab with an icon; its contents come from BuildCreativeModeTabContentsEvent.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private CreativeModeTab() {
    }

    /** NeoForge's builder; title and icon are presentation the stand-in does not keep. */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder title(Component title) {
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab();
        }
    }
}
