/*
 * Supplies the PairingProvider that LibraryModule reads from its VellerenLibrary rather than
 * constructing one. It throws a NullPointerException when the library returns null.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvidePairingProviderFactory implements Factory<PairingProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvidePairingProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * Whether repeated calls return the same object depends on library.getPairingProvider, not on
   * this factory or the module.
   */
  @Override
  public PairingProvider get() {  
    PairingProvider provided = module.getPairingProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PairingProvider> create(LibraryModule module) {
    return new LibraryModule_ProvidePairingProviderFactory(module);
  }
}
