// Stand-in for NeoForge's IPayloadContext: what a payload handler knows of where the payload arrived.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the server player on the server, the local player on the client. */
    Player player();
}
