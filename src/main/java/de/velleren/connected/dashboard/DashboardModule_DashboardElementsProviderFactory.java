/*
 * Implements Dagger's Factory for DashboardItemsProvider. It holds one javax.inject.Provider for
 * each parameter of DashboardModule.dashboardElementsProvider, and on every get it resolves all of
 * them and calls that module method. Nothing is cached, so each get returns a newly built
 * DlConnectItemsProvider. create is a static shortcut for the constructor.
 */
package de.velleren.connected.dashboard;

import dagger.internal.Factory;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.FirmwareProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VehicleStatusProvider;
import de.velleren.connected.ConnectedApplication;

import javax.inject.Provider;

public final class DashboardModule_DashboardElementsProviderFactory implements Factory<DashboardItemsProvider> {
  private final DashboardModule module;

  /**
   * There is one Provider per module-method parameter, and each is resolved only when get runs,
   * not at construction.
   */
  private final Provider<TripDataProvider> tripDataProvider;

  private final Provider<GarageVehicleProvider> garageVehicleProvider;

  private final Provider<ErrorProvider> errorProvider;

  private final Provider<ConnectedApplication> appProvider;

  private final Provider<DongleLiveDataProvider> dongleLiveDataProvider;

  private final Provider<VehicleStatusProvider> vehicleStatusProvider;

  private final Provider<FirmwareProvider> firmwareProvider;

  public DashboardModule_DashboardElementsProviderFactory(DashboardModule module, Provider<TripDataProvider> tripDataProvider, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<ErrorProvider> errorProvider, Provider<ConnectedApplication> appProvider, Provider<DongleLiveDataProvider> dongleLiveDataProvider, Provider<VehicleStatusProvider> vehicleStatusProvider, Provider<FirmwareProvider> firmwareProvider) {  
    // These null checks take effect only when the JVM runs with assertions enabled; otherwise the
    // value is stored as given.
    assert module != null;
    this.module = module;
    assert tripDataProvider != null;
    this.tripDataProvider = tripDataProvider;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
    assert errorProvider != null;
    this.errorProvider = errorProvider;
    assert appProvider != null;
    this.appProvider = appProvider;
    assert dongleLiveDataProvider != null;
    this.dongleLiveDataProvider = dongleLiveDataProvider;
    assert vehicleStatusProvider != null;
    this.vehicleStatusProvider = vehicleStatusProvider;
    assert firmwareProvider != null;
    this.firmwareProvider = firmwareProvider;
  }

  @Override
  public DashboardItemsProvider get() {  
    // Each call resolves all seven dependencies again. Whether they hand back shared instances
    // depends on their own bindings, not on this factory.
    DashboardItemsProvider provided = module.dashboardElementsProvider(tripDataProvider.get(), garageVehicleProvider.get(), errorProvider.get(), appProvider.get(), dongleLiveDataProvider.get(), vehicleStatusProvider.get(), firmwareProvider.get());
    // A @Provides method not marked @Nullable may not return null, so a null result becomes a
    // NullPointerException here instead of reaching the injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * A static entry point that does the same as the constructor.
   */
  public static Factory<DashboardItemsProvider> create(DashboardModule module, Provider<TripDataProvider> tripDataProvider, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<ErrorProvider> errorProvider, Provider<ConnectedApplication> appProvider, Provider<DongleLiveDataProvider> dongleLiveDataProvider, Provider<VehicleStatusProvider> vehicleStatusProvider, Provider<FirmwareProvider> firmwareProvider) {  
    return new DashboardModule_DashboardElementsProviderFactory(module, tripDataProvider, garageVehicleProvider, errorProvider, appProvider, dongleLiveDataProvider, vehicleStatusProvider, firmwareProvider);
  }
}
