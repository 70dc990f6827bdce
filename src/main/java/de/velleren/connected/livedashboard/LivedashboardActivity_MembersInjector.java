/*
 * Fills the injectable fields of a LivedashboardActivity. The BaseActivity injector runs first,
 * then the fuel, connected vehicle and garage vehicle providers are each read once and assigned to
 * the activity's fields. The static create method only wraps the constructor.
 */
package de.velleren.connected.livedashboard;

import dagger.MembersInjector;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.dongle.fuelCalculation.FuelInformationProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class LivedashboardActivity_MembersInjector implements MembersInjector<LivedashboardActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<FuelInformationProvider> fuelProvider;
  private final Provider<ConnectedVehicleProvider> connectedVehicleProvider;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;

  public LivedashboardActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<FuelInformationProvider> fuelProvider,
      Provider<ConnectedVehicleProvider> connectedVehicleProvider,
      Provider<GarageVehicleProvider> garageVehicleProvider) {    
    // These asserts check for null providers only when assertions are enabled in the JVM.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert fuelProvider != null;
    this.fuelProvider = fuelProvider;
    assert connectedVehicleProvider != null;
    this.connectedVehicleProvider = connectedVehicleProvider;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
  }

  @Override
  public final void injectMembers(LivedashboardActivity instance) {
    // A null target fails before any injection happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are injected before this class's own fields.
    supertypeInjector.injectMembers(instance);
    // These three fields must be set before onStart, which subscribes to streams from all of them.
    instance.fuelProvider = fuelProvider.get();
    instance.connectedVehicleProvider = connectedVehicleProvider.get();
    instance.garageVehicleProvider = garageVehicleProvider.get();
  }

  public static MembersInjector<LivedashboardActivity> create(
      MembersInjector<BaseActivity> supertypeInjector, 
      Provider<FuelInformationProvider> fuelProvider,
      Provider<ConnectedVehicleProvider> connectedVehicleProvider,
      Provider<GarageVehicleProvider> garageVehicleProvider) {
    return new LivedashboardActivity_MembersInjector(supertypeInjector, fuelProvider, connectedVehicleProvider, garageVehicleProvider);
  }
}
