// Stand-in for Minecraft's DataComponents: the component types the mod and the stand-in use (values owned elsewhere).
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Tool;

public final class DataComponents {
    // Neither is saved nor synced: the stand-in's ItemStack JSON carries only id and count.
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents");
    public static final DataComponentType<Tool> TOOL = register("tool");

    private static <T> DataComponentType<T> register(String name) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name),
                DataComponentType.<T>builder().build());
    }
}
