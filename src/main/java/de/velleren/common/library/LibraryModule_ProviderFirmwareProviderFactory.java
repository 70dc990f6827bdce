/*
 * Exposes the module's getFirmwareProvider as a Dagger Factory. Each get delegates anew, so the
 * factory keeps no instance of its own, and a null from the module is rejected with a
 * NullPointerException. The module must be non-null, which the assert checks only with assertions
 * enabled.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class LibraryModule_ProviderFirmwareProviderFactory implements Factory<FirmwareProvider> {

    private final LibraryModule module;

    public LibraryModule_ProviderFirmwareProviderFactory(LibraryModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public final FirmwareProvider get() {
        FirmwareProvider provider = module.getFirmwareProvider();
        if (provider == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provider;
    }

    public static Factory<FirmwareProvider> create(LibraryModule module) {
        return new LibraryModule_ProviderFirmwareProviderFactory(module);
    }

}
