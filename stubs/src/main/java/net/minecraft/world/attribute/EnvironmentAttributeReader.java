// Stand-in for Minecraft's EnvironmentAttributeReader: reads a dimension's attribute values.
package net.minecraft.world.attribute;

public interface EnvironmentAttributeReader {
    <Value> Value getDimensionValue(EnvironmentAttribute<Value> attribute);
}
