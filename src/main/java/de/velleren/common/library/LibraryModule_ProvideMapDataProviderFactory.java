/*
 * Obtains a MapDataProvider from LibraryModule and throws a NullPointerException if the module
 * returns null.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideMapDataProviderFactory implements Factory<MapDataProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideMapDataProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * The module wraps its library in a new MapDataProvider for every call, so repeated get calls
   * give distinct objects.
   */
  @Override
  public MapDataProvider get() {  
    MapDataProvider provided = module.getMapDataProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MapDataProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideMapDataProviderFactory(module);
  }
}
