/*
 * Supplies the ConnectedVehicleProvider obtained through LibraryModule, throwing a
 * NullPointerException if none comes back.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideConnectedVehicleProviderFactory implements Factory<ConnectedVehicleProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideConnectedVehicleProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * The module forwards ConnectedVehicleProvider.getInstance(), so each call returns what that
   * static accessor yields rather than a newly built object.
   */
  @Override
  public ConnectedVehicleProvider get() {  
    ConnectedVehicleProvider provided = module.getConnectedVehicleProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ConnectedVehicleProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideConnectedVehicleProviderFactory(module);
  }
}
