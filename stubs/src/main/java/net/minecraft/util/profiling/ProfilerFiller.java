// Stand-in for Minecraft's ProfilerFiller: only passed along (to reload listeners); the stand-in does not profile.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
