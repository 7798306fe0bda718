// Stand-in for JEI's IJeiHelpers: the helpers handed to registrations.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();

    IPlatformFluidHelper<?> getPlatformFluidHelper();
}
