// Stand-in for Minecraft's SoundType: sounds do nothing in the stand-in, so these are bare constants.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType EMPTY = new SoundType();
    public static final SoundType STONE = new SoundType();
    public static final SoundType METAL = new SoundType();
    public static final SoundType MUD = new SoundType();

    private SoundType() {
    }
}
