// Stand-in for Jade's ViewGroup: a group of storage entries the server sends, with an id and extra data.
package snownee.jade.api.view;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

import org.jspecify.annotations.Nullable;

public class ViewGroup<T> {
    public final List<T> views;
    public @Nullable String id;
    public @Nullable CompoundTag extraData;

    public ViewGroup(List<T> views) {
        this.views = views;
    }

    /** The extra data, made empty on first use. */
    public CompoundTag getExtraData() {
        if (extraData == null) extraData = new CompoundTag();
        return extraData;
    }
}
