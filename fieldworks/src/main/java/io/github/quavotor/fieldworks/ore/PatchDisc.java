package io.github.quavotor.fieldworks.ore;

import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** A drawn Patch: its resource, size factor, block count and centre column. */
public record PatchDisc(OreResource resource, double sizeFactor, int blockCount, int centreX, int centreZ) {
    public double distance() {
        return PatchLaw.of(resource).distance(centreX, centreZ);
    }

    /** The resource held across all of the Patch's blocks. */
    public long total() {
        // The multiplication is done in long so that large block counts cannot overflow int.
        return (long) blockCount * amountPerBlock();
    }

    /**
     * This is recomputed on every call, from the law's total at the centre's distance, split
     * across the block count by OreField.
     */
    public int amountPerBlock() {
        long total = PatchLaw.of(resource).total(sizeFactor, distance());
        return new OreField(resource.key(), total, blockCount).amountPerBlock();
    }

    /** A structure piece that carries a Patch. */
    public interface Source {
        PatchDisc disc();

        BoundingBox getBoundingBox();

        boolean covers(int x, int z);
    }
}
