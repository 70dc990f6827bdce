/*
 * Fills the injected field of VehicleIdentManualBrandActivity. After the BaseActivity injector has
 * set the inherited fields, it stores carDataProvider.get() in the activity. A null activity is
 * rejected with a NullPointerException. The constructor's null checks are asserts, which run only
 * with assertions enabled. create builds the same object as the constructor.
 */
package de.velleren.connected.setup;

import dagger.MembersInjector;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class VehicleIdentManualBrandActivity_MembersInjector
    implements MembersInjector<VehicleIdentManualBrandActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ConnectedVehicleProvider> carDataProvider;

  public VehicleIdentManualBrandActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ConnectedVehicleProvider> carDataProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert carDataProvider != null;
    this.carDataProvider = carDataProvider;
  }

  @Override
  public final void injectMembers(VehicleIdentManualBrandActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.carDataProvider = carDataProvider.get();
  }

  public static MembersInjector<VehicleIdentManualBrandActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ConnectedVehicleProvider> carDataProvider) {
    return new VehicleIdentManualBrandActivity_MembersInjector(supertypeInjector, carDataProvider);
  }
}
