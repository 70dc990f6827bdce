/*
 * Although the class name speaks of user data, the type served is the module's
 * AccountDataProvider. Each get calls getAccountDataProvider anew and throws a
 * NullPointerException on null. The module is fixed at construction, through create or the public
 * constructor.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class LibraryModule_ProvideUserDataProviderFactory implements Factory<AccountDataProvider> {

    private final LibraryModule module;

    public LibraryModule_ProvideUserDataProviderFactory(LibraryModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public final AccountDataProvider get() {
        AccountDataProvider provided = module.getAccountDataProvider();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<AccountDataProvider> create(LibraryModule module) {
        return new LibraryModule_ProvideUserDataProviderFactory(module);
    }

}
