// Stand-in for Minecraft's PreparableReloadListener: something rebuilt from the data on each load.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Stand-in (no executors or barrier): prepares and applies at once. */
    void reload(ResourceManager manager);
}
