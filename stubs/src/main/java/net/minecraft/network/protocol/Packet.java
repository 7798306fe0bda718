// Stand-in for Minecraft's Packet: a message to a listener of type T (only a type here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
