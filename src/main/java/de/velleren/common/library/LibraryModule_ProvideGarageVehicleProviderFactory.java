/*
 * Supplies the GarageVehicleProvider that LibraryModule takes from
 * GarageVehicleProvider.getInstance(), rejecting null with a NullPointerException.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideGarageVehicleProviderFactory implements Factory<GarageVehicleProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideGarageVehicleProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * Each call returns whatever the static accessor holds then; this factory keeps no copy of its
   * own.
   */
  @Override
  public GarageVehicleProvider get() {  
    GarageVehicleProvider provided = module.getGarageVehicleProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<GarageVehicleProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideGarageVehicleProviderFactory(module);
  }
}
