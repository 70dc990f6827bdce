/*
 * Gives the graph the application stored in ConnectedAppModule: get() calls provideApplication on
 * every request and turns a null result into a NullPointerException, because that method is not
 * marked @Nullable.
 */
package de.velleren.connected;

import dagger.internal.Factory;

public final class ConnectedAppModule_ProvideApplicationFactory implements Factory<ConnectedApplication> {
    private final ConnectedAppModule module;

    public ConnectedAppModule_ProvideApplicationFactory(ConnectedAppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ConnectedApplication get() {
        ConnectedApplication provided = module.provideApplication();
        // A module built with a null application fails here on the first request, not when the
        // module is constructed.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ConnectedApplication> create(ConnectedAppModule module) {
        return new ConnectedAppModule_ProvideApplicationFactory(module);
    }
}
