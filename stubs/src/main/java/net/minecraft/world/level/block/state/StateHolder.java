// Stand-in for Minecraft's StateHolder: one combination of property values, linked to the states one value away.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    /** For each property, the shared state for each of its values; filled by StateDefinition. */
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours = Map.of();

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    void setNeighbours(Map<Property<?>, Map<Comparable<?>, S>> neighbours) {
        this.neighbours = neighbours;
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return (T) value;
    }

    /** The pre-built state with this value, so identity comparisons between states hold. */
    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        Map<Comparable<?>, S> byValue = neighbours.get(property);
        // Whether the property exists is judged from the neighbours map, so until StateDefinition
        // fills it every property counts as missing; Minecraft checks the state's own values.
        if (byValue == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        S state = byValue.get(value);
        if (state == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        return state;
    }

    @Override
    public String toString() {
        return owner + (values.isEmpty() ? "" : values.entrySet().stream()
                .map(entry -> entry.getKey().getName() + "=" + name(entry.getKey(), entry.getValue()))
                .collect(Collectors.joining(",", "[", "]")));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
