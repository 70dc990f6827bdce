/*
 * Supplies the FuelInformationProvider from the dongle fuelCalculation package, which
 * LibraryModule obtains from FuelInformationProvider.getInstance(). A null result raises a
 * NullPointerException.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

import de.velleren.common.library.dongle.fuelCalculation.FuelInformationProvider;

public final class LibraryModule_ProvideFuelInformationProviderFactory implements Factory<FuelInformationProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideFuelInformationProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * No object is created per call. Each get returns the instance held by the static accessor when
   * it runs, checked for null before it is handed out.
   */
  @Override
  public FuelInformationProvider get() {  
    FuelInformationProvider provided = module.getFuelInformationProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FuelInformationProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideFuelInformationProviderFactory(module);
  }
}
