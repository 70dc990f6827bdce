/*
 * Serves the module's getTripDataProvider as a Dagger Factory. Each get delegates to the module
 * anew and rejects a null result with a NullPointerException. The constructor is public here, so
 * create is not the only way to build one.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LibraryModule_ProvideTripDataProviderFactory implements Factory<TripDataProvider> {

    private final LibraryModule module;

    public LibraryModule_ProvideTripDataProviderFactory(LibraryModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public final TripDataProvider get() {
        TripDataProvider provided = module.getTripDataProvider();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<TripDataProvider> create(LibraryModule module) {
        return new LibraryModule_ProvideTripDataProviderFactory(module);
    }

}
