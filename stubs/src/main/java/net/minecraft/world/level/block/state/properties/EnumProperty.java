// Stand-in for Minecraft's EnumProperty: enum values named by their serialized names.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.util.StringRepresentable;

public final class EnumProperty<E extends Enum<E> & StringRepresentable> extends Property<E> {
    private EnumProperty(String name, List<E> values) {
        super(name, values);
    }

    @SafeVarargs
    public static <E extends Enum<E> & StringRepresentable> EnumProperty<E> create(String name, Class<E> type, E... values) {
        // Drops the class; Minecraft keeps it and rejects duplicate names.
        return new EnumProperty<>(name, List.of(values));
    }

    @Override
    public String getName(E value) {
        return value.getSerializedName();
    }
}
