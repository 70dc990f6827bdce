/*
 * Supplies a VehicleStatusProvider by delegating to LibraryModule.getVehicleStatusProvider and
 * rejecting a null result with a NullPointerException.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideCarStatusProviderFactory implements Factory<VehicleStatusProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideCarStatusProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * Each call yields a new VehicleStatusProvider wrapping the module's library, so no two get
   * calls return the same object.
   */
  @Override
  public VehicleStatusProvider get() {  
    VehicleStatusProvider provided = module.getVehicleStatusProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<VehicleStatusProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideCarStatusProviderFactory(module);
  }
}
