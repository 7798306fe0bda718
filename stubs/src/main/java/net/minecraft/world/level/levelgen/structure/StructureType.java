// Stand-in for Minecraft's StructureType: the codec of one kind of structure; registered in STRUCTURE_TYPE.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
