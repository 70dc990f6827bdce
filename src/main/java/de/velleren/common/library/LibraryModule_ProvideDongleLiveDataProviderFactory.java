/*
 * Supplies the DongleLiveDataProvider that LibraryModule fetches through
 * DongleLiveDataProvider.getInstance(), converting a null into a NullPointerException.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideDongleLiveDataProviderFactory implements Factory<DongleLiveDataProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideDongleLiveDataProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * Unlike most providers in the module, this one is not built per call. Each get returns what the
   * static accessor holds at that moment.
   */
  @Override
  public DongleLiveDataProvider get() {  
    DongleLiveDataProvider provided = module.getDongleLiveDataProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DongleLiveDataProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideDongleLiveDataProviderFactory(module);
  }
}
