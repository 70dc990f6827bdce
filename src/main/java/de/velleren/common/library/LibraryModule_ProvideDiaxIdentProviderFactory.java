/*
 * Supplies the DiaxIdentProvider that LibraryModule gets from DiaxIdentProvider.getInstance(),
 * throwing a NullPointerException if that yields null.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideDiaxIdentProviderFactory implements Factory<DiaxIdentProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideDiaxIdentProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * Nothing is built here or in the module. Repeated calls return whatever the static accessor
   * holds at the time.
   */
  @Override
  public DiaxIdentProvider get() {  
    DiaxIdentProvider provided = module.getDiaxIdentProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DiaxIdentProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideDiaxIdentProviderFactory(module);
  }
}
