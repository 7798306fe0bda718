// Stand-in for Minecraft's StateDefinition: builds every combination of an owner's properties once.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S extends StateHolder<O, S>> {
    private final List<S> states;

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        // Every combination of values, keyed by its value list in property order.
        List<List<Comparable<?>>> combinations = List.of(List.of());
        for (Property<?> property : properties) {
            List<List<Comparable<?>>> next = new ArrayList<>();
            for (List<Comparable<?>> combination : combinations) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    List<Comparable<?>> extended = new ArrayList<>(combination);
                    extended.add(value);
                    next.add(extended);
                }
            }
            combinations = next;
        }
        Map<List<Comparable<?>>, S> byValues = new LinkedHashMap<>();
        for (List<Comparable<?>> combination : combinations) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (int i = 0; i < properties.size(); i++) {
                values.put(properties.get(i), combination.get(i));
            }
            byValues.put(combination, factory.create(owner, values));
        }
        // Link each state to the states that differ from it in one property.
        byValues.forEach((combination, state) -> {
            Map<Property<?>, Map<Comparable<?>, S>> neighbours = new HashMap<>();
            for (int i = 0; i < properties.size(); i++) {
                Map<Comparable<?>, S> byValue = new HashMap<>();
                for (Comparable<?> value : properties.get(i).getPossibleValues()) {
                    List<Comparable<?>> changed = new ArrayList<>(combination);
                    changed.set(i, value);
                    byValue.put(value, byValues.get(changed));
                }
                neighbours.put(properties.get(i), byValue);
            }
            state.setNeighbours(neighbours);
        });
        this.states = List.copyOf(byValues.values());
    }

    /** The first state built; blocks pick their default from it. */
    public S any() {
        return states.getFirst();
    }

    /** Makes a state from its owner and its values. */
    @FunctionalInterface
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Unlike Minecraft's builder, which rejects duplicate or badly named properties, this one
         * adds them unchecked.
         */
        public Builder<O, S> add(Property<?>... properties) {
            this.properties.addAll(List.of(properties));
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
