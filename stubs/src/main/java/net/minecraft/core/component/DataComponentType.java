// Stand-in for Minecraft's DataComponentType: the key of an item stack's data component.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;

public interface DataComponentType<T> {
    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    final class Builder<T> {
        public DataComponentType<T> build() {
            return new SimpleType<>();
        }

        // Identity equality: each built type is its own component.
        static final class SimpleType<T> implements DataComponentType<T> {
            @Override
            public String toString() {
                return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
            }
        }
    }
}
