/*
 * Obtains a RefuelDataProvider from LibraryModule, failing with a NullPointerException if the
 * module returns null.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideRefuelDataProviderFactory implements Factory<RefuelDataProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideRefuelDataProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * Each call builds a new RefuelDataProvider around the library. If this factory feeds both
   * SyncManager and ProvidersContainer, each receives its own instance.
   */
  @Override
  public RefuelDataProvider get() {  
    RefuelDataProvider provided = module.getRefuelDataProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RefuelDataProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideRefuelDataProviderFactory(module);
  }
}
