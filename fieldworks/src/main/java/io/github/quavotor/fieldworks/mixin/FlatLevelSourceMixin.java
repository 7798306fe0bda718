/*
 * Hooks the start of FlatLevelSource.createState. If the flat settings list structure overrides,
 * it builds the structure state itself from those overrides plus every set in the mod's flat-world
 * tag, and its return value cancels the normal path. Without overrides the callback is left alone
 * and the usual state is made.
 */
package io.github.quavotor.fieldworks.mixin;

import io.github.quavotor.fieldworks.FieldworksTags;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When a flat world has structure overrides, the structure sets tagged
 * {@link FieldworksTags#FLAT_WORLD_STRUCTURE_SETS} are placed alongside them.
 */
@Mixin(FlatLevelSource.class)
public abstract class FlatLevelSourceMixin {
    @Inject(method = "createState", at = @At("HEAD"), cancellable = true)
    private void fieldworks$placeOnFlatWorlds(
            HolderLookup<StructureSet> structureSets,
            RandomState randomState,
            long levelSeed,
            CallbackInfoReturnable<ChunkGeneratorStructureState> cir) {
        // The double cast lets the mixin reach the target's methods, since at runtime this object
        // is the FlatLevelSource.
        FlatLevelSource self = (FlatLevelSource) (Object) this;
        self.settings().structureOverrides().ifPresent(overrides -> {
            // A tag that is missing from the lookup yields an empty stream instead of failing.
            Stream<Holder<StructureSet>> ours = structureSets
                    .get(FieldworksTags.FLAT_WORLD_STRUCTURE_SETS)
                    .map(HolderSet::stream)
                    .orElseGet(Stream::empty);
            // distinct drops a set that appears both as an override and in the tag, so it is
            // placed only once.
            cir.setReturnValue(ChunkGeneratorStructureState.createForFlat(
                    randomState,
                    levelSeed,
                    self.getBiomeSource(),
                    Stream.concat(overrides.stream(), ours).distinct()));
        });
    }
}
