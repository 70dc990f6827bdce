/*
 * Wraps the module's settings-state method as a Dagger Factory. Each get call asks the module
 * again, so any reuse of one instance is up to the module, and a null from the module becomes a
 * NullPointerException instead of being handed on.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LibraryModule_ProvideStateOfAppSettingsFactory implements Factory<SettingsStateProvider> {

    private final LibraryModule module;

    private LibraryModule_ProvideStateOfAppSettingsFactory(LibraryModule module) {
        // This check only runs when assertions are enabled; otherwise a null module is stored and
        // fails on the first get.
        assert module != null;
        this.module = module;
    }

    @Override
    public final SettingsStateProvider get() {
        SettingsStateProvider provider = module.getSettingsStateProvider();
        if (provider == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provider;
    }

    public static Factory<SettingsStateProvider> create(LibraryModule module) {
        return new LibraryModule_ProvideStateOfAppSettingsFactory(module);
    }


}
