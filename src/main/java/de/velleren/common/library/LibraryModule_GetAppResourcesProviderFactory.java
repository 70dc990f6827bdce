/*
 * Supplies the AppResourcesProvider that LibraryModule copied at construction, and rejects a null
 * value.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_GetAppResourcesProviderFactory implements Factory<AppResourcesProvider> {
  private final LibraryModule module;

  public LibraryModule_GetAppResourcesProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * Reads the module field on every call. A null copied in the constructor therefore surfaces here
   * as a NullPointerException, not at module creation.
   */
  @Override
  public AppResourcesProvider get() {  
    AppResourcesProvider provided = module.getAppResourcesProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AppResourcesProvider> create(LibraryModule module) {
    return new LibraryModule_GetAppResourcesProviderFactory(module);
  }
}
