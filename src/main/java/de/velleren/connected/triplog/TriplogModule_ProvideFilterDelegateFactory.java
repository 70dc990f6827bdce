/*
 * Wraps TriplogModule.provideFilterDelegate as a Dagger Factory. Each get() calls the module again
 * and throws a NullPointerException on a null result, because the binding is not marked @Nullable.
 * create() is the static way to build the factory around one module instance.
 */
package de.velleren.connected.triplog;

import dagger.internal.Factory;

import de.velleren.connected.triplog.overview.OverviewFiltersDelegate;

public final class TriplogModule_ProvideFilterDelegateFactory implements Factory<OverviewFiltersDelegate> {
    private final TriplogModule module;

    public TriplogModule_ProvideFilterDelegateFactory(TriplogModule module) {
        // The assert is checked only when the JVM runs with assertions enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public final OverviewFiltersDelegate get() {
        OverviewFiltersDelegate delegate = module.provideFilterDelegate();
        if (delegate == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return delegate;
    }

    public static Factory<OverviewFiltersDelegate> create(TriplogModule module) {
        return new TriplogModule_ProvideFilterDelegateFactory(module);
    }
}
