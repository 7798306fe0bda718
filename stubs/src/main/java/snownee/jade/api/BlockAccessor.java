// Stand-in for Jade's BlockAccessor: a looked-at block.
package snownee.jade.api;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

public interface BlockAccessor extends Accessor<BlockHitResult> {
    @Nullable BlockEntity getBlockEntity();
}
