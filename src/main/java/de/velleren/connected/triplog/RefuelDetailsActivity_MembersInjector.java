/*
 * Fills RefuelDetailsActivity's two injected providers after the base-class members. The supertype
 * injector runs first, then garageVehicleProvider and costProvider are each taken from their
 * Provider on every injectMembers call. create is a static factory over the constructor. The
 * constructor checks its arguments for null only when Java assertions are enabled.
 */
package de.velleren.connected.triplog;

import dagger.MembersInjector;

import de.velleren.common.library.CostProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class RefuelDetailsActivity_MembersInjector implements MembersInjector<RefuelDetailsActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  private final Provider<CostProvider> costProvider;

  public RefuelDetailsActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<CostProvider> costProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
    assert costProvider != null;
    this.costProvider = costProvider;
  }

  @Override
  public final void injectMembers(RefuelDetailsActivity instance) {
    // A null instance throws NullPointerException before the base injector or either provider is
    // used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.garageVehicleProvider = garageVehicleProvider.get();
    instance.costProvider = costProvider.get();
  }

  public static MembersInjector<RefuelDetailsActivity> create(MembersInjector<BaseActivity> supertypeInjector,
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<CostProvider> costProvider) {  
      return new RefuelDetailsActivity_MembersInjector(supertypeInjector, garageVehicleProvider, costProvider);
  }
}
