// Stand-in for Minecraft's EnvironmentAttribute: a named per-dimension value with a default.
package net.minecraft.world.attribute;

public final class EnvironmentAttribute<Value> {
    private final String name;
    private final Value defaultValue;

    EnvironmentAttribute(String name, Value defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public Value defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
