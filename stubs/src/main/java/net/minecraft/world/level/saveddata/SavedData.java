// Stand-in for Minecraft's SavedData: level-wide data saved through its type's codec.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    /** A save writes every data, dirty or not, so there is nothing to mark. */
    public void setDirty() {
    }
}
