// Stand-in for NeoForge's ClientPlayerNetworkEvent: only the client's logging out.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Fired on the NeoForge bus when the client leaves its world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
