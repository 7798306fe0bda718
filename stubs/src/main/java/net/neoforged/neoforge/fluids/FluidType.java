// Stand-in for NeoForge's FluidType: a fluid's shared traits; only the description is read in the stand-in.
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Rarity;

public class FluidType {
    private final String descriptionId;

    public FluidType(FluidType.Properties properties) {
        this.descriptionId = properties.descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(descriptionId);
    }

    /** The traits a fluid type is built from; physical traits are taken and ignored. */
    public static final class Properties {
        private String descriptionId;

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Properties lightLevel(int lightLevel) {
            return this;
        }

        public Properties density(int density) {
            return this;
        }

        public Properties temperature(int temperature) {
            return this;
        }

        public Properties viscosity(int viscosity) {
            return this;
        }

        public Properties rarity(Rarity rarity) {
            return this;
        }
    }
}
