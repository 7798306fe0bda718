// Stand-in for Minecraft's StructurePlacementType: the codec of one kind of placement; registered in STRUCTURE_PLACEMENT.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

@FunctionalInterface
public interface StructurePlacementType<SP extends StructurePlacement> {
    StructurePlacementType<RandomSpreadStructurePlacement> RANDOM_SPREAD =
            Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT, Identifier.withDefaultNamespace("random_spread"),
                    () -> RandomSpreadStructurePlacement.CODEC);

    MapCodec<SP> codec();
}
