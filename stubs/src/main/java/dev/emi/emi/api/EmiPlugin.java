// Stand-in for EMI's EmiPlugin: registers a mod's categories, recipes and handlers on each EMI reload.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
