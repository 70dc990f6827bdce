/*
 * Fills the injected fields of VehicleIdentManualYearActivity for Dagger. It holds the
 * BaseActivity injector and a Provider for the vehicle data provider. injectMembers runs the base
 * injection first and then sets carDataProvider from a fresh Provider.get() call on each
 * injection.
 */
package de.velleren.connected.setup;

import dagger.MembersInjector;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class VehicleIdentManualYearActivity_MembersInjector
    implements MembersInjector<VehicleIdentManualYearActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ConnectedVehicleProvider> carDataProvider;

  public VehicleIdentManualYearActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ConnectedVehicleProvider> carDataProvider) {
    // These asserts only take effect when assertions are enabled, so a null argument may otherwise
    // be stored.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert carDataProvider != null;
    this.carDataProvider = carDataProvider;
  }

  @Override
  public final void injectMembers(VehicleIdentManualYearActivity instance) {
    // A null instance is rejected before any injection starts.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fields are injected first, so the subclass field is set last.
    supertypeInjector.injectMembers(instance);
    instance.carDataProvider = carDataProvider.get();
  }

  /**
   * Static factory with the same arguments as the constructor.
   */
  public static MembersInjector<VehicleIdentManualYearActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ConnectedVehicleProvider> carDataProvider) {
    return new VehicleIdentManualYearActivity_MembersInjector(supertypeInjector, carDataProvider);
  }
}
