// Stand-in for Jade's IWailaPlugin: registers a mod's server-side and client-side providers.
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {
    }

    default void registerClient(IWailaClientRegistration registration) {
    }
}
