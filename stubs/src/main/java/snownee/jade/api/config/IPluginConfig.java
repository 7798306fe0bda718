// Stand-in for Jade's IPluginConfig: the player's Jade options (the stand-in has none).
package snownee.jade.api.config;

public interface IPluginConfig {
}
