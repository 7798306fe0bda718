package io.github.quavotor.fieldworks.ore;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Names one patch for its ledger: the dimension id, the resource key and the centre column. These are all that a
 * marker of the patch also knows, so the miner and the marker name a patch alike.
 */
public record PatchId(String dimension, String resource, int x, int z) {

    /** How a ledger saves the id. */
    public static final Codec<PatchId> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("dimension").forGetter(PatchId::dimension),
            Codec.STRING.fieldOf("resource").forGetter(PatchId::resource),
            Codec.INT.fieldOf("x").forGetter(PatchId::x),
            Codec.INT.fieldOf("z").forGetter(PatchId::z)
    ).apply(instance, PatchId::new));

    /** The id of a disc in the dimension with the given id, such as {@code minecraft:overworld}. */
    public static PatchId of(String dimension, PatchDisc disc) {
        return new PatchId(dimension, disc.resource().key(), disc.centreX(), disc.centreZ());
    }
}
