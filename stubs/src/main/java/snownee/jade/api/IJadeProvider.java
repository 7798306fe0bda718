// Stand-in for Jade's IJadeProvider: every provider has an id; server and client halves share it.
package snownee.jade.api;

import net.minecraft.resources.Identifier;

public interface IJadeProvider {
    Identifier getUid();
}
