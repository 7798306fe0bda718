// Stand-in for Jade's Accessor: what is looked at, on one side, with the server's data for it.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public interface Accessor<T> {
    Level getLevel();

    T getHitResult();

    /** What the server providers wrote (empty on the server side while they write). */
    CompoundTag getServerData();

    /** The looked-at object: for a block, its block entity. */
    @Nullable Object getTarget();
}
