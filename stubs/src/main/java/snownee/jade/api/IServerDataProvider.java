// Stand-in for Jade's IServerDataProvider: writes what the client tooltip needs into the looked-at target's data.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

public interface IServerDataProvider<T extends Accessor<?>> extends IJadeProvider {
    void appendServerData(CompoundTag data, T accessor);
}
