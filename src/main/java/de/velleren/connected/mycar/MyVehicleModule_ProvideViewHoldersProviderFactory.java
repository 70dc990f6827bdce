/*
 * Dagger factory with no dependency besides the module. Each get call asks the module for a
 * ViewHoldersProvider, which is a new ConnectedViewHoldersProvider, and rejects a null result.
 */
package de.velleren.connected.mycar;

import dagger.internal.Factory;

import de.velleren.connected.mycar.overview.ViewHoldersProvider;

public final class MyVehicleModule_ProvideViewHoldersProviderFactory implements Factory<ViewHoldersProvider> {
  private final MyVehicleModule module;

  public MyVehicleModule_ProvideViewHoldersProviderFactory(MyVehicleModule module) {  
    // Checked only when assertions are enabled at runtime.
    assert module != null;
    this.module = module;
  }

  @Override
  public final ViewHoldersProvider get() {  
    ViewHoldersProvider provided = module.provideViewHoldersProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ViewHoldersProvider> create(MyVehicleModule module) {  
    return new MyVehicleModule_ProvideViewHoldersProviderFactory(module);
  }
}
