// Stand-in for Minecraft's PackSource: where a pack comes from (only the built-in kind is used).
package net.minecraft.server.packs.repository;

public interface PackSource {
    PackSource BUILT_IN = new PackSource() {
    };
}
