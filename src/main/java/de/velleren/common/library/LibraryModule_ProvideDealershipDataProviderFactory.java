/*
 * Supplies a DealershipDataProvider from the servicebooking package by delegating to
 * LibraryModule, turning a null result into a NullPointerException.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;

public final class LibraryModule_ProvideDealershipDataProviderFactory implements Factory<DealershipDataProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideDealershipDataProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * Each call yields a new DealershipDataProvider built around the module's library, so two calls
   * never return the same object.
   */
  @Override
  public DealershipDataProvider get() {  
    DealershipDataProvider provided = module.getDealershipDataProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DealershipDataProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideDealershipDataProviderFactory(module);
  }
}
