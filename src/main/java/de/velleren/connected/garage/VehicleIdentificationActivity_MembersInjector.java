/*
 * Fills the injected fields of a VehicleIdentificationActivity. It first runs the BaseActivity
 * injector, then sets the garage and connected vehicle providers, each taken from its Provider at
 * injection time. create is a static factory for the constructor, whose non-null checks run only
 * when assertions are enabled.
 */
package de.velleren.connected.garage;

import dagger.MembersInjector;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class VehicleIdentificationActivity_MembersInjector implements MembersInjector<VehicleIdentificationActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  private final Provider<ConnectedVehicleProvider> connectedVehicleProvider;

  public VehicleIdentificationActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<ConnectedVehicleProvider> connectedVehicleProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
    assert connectedVehicleProvider != null;
    this.connectedVehicleProvider = connectedVehicleProvider;
  }

  @Override
  public final void injectMembers(VehicleIdentificationActivity instance) {  
    // A null instance is rejected with an explicit NullPointerException whose message states the
    // reason.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // BaseActivity's fields are set before this class's own, so supertype injection has finished
    // when the providers below are assigned.
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection, so whether two activities share an instance depends on
    // how that provider is bound.
    instance.garageVehicleProvider = garageVehicleProvider.get();
    instance.connectedVehicleProvider = connectedVehicleProvider.get();
  }

  public static MembersInjector<VehicleIdentificationActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<ConnectedVehicleProvider> connectedVehicleProvider) {  
      return new VehicleIdentificationActivity_MembersInjector(supertypeInjector, garageVehicleProvider, connectedVehicleProvider);
  }

}
