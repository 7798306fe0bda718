package io.github.quavotor.fieldworks.worldgen;

import io.github.quavotor.fieldworks.Fieldworks;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The structure types and structure piece types of Patches and oil fields. The structures and their structure sets
 * themselves are data, under {@code data/fieldworks/worldgen}.
 */
public final class FieldworksWorldgen {
    private static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, Fieldworks.MOD_ID);
    private static final DeferredRegister<StructurePieceType> PIECE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, Fieldworks.MOD_ID);

    /** The structure type of every {@code patch_<key>} structure. */
    public static final DeferredHolder<StructureType<?>, StructureType<PatchDiscStructure>> PATCH_DISC =
            STRUCTURE_TYPES.register("patch_disc", () -> () -> PatchDiscStructure.CODEC);
    /** The structure type of the {@code oil_field} structure. */
    public static final DeferredHolder<StructureType<?>, StructureType<OilFieldStructure>> OIL_FIELD =
            STRUCTURE_TYPES.register("oil_field", () -> () -> OilFieldStructure.CODEC);

    /** Saved pieces load from their tag alone, so both piece types are context-less. */
    public static final DeferredHolder<StructurePieceType, StructurePieceType> PATCH_DISC_PIECE =
            PIECE_TYPES.register("patch_disc", () -> (StructurePieceType.ContextlessType) PatchDiscPiece::new);
    public static final DeferredHolder<StructurePieceType, StructurePieceType> OIL_FIELD_PIECE =
            PIECE_TYPES.register("oil_field", () -> (StructurePieceType.ContextlessType) OilFieldPiece::new);

    private FieldworksWorldgen() {}

    /** Adds both registers to the mod bus, so they fill on their RegisterEvents. */
    public static void register(IEventBus modBus) {
        STRUCTURE_TYPES.register(modBus);
        PIECE_TYPES.register(modBus);
    }
}
