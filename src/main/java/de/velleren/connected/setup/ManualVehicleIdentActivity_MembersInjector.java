/*
 * Fills a ManualVehicleIdentActivity's injectable fields. injectMembers runs the BaseActivity
 * injector on the instance first, then sets carDataProvider from a ConnectedVehicleProvider
 * provider. The static create method is the factory a component uses to build this injector.
 */
package de.velleren.connected.setup;

import dagger.MembersInjector;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class ManualVehicleIdentActivity_MembersInjector implements MembersInjector<ManualVehicleIdentActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ConnectedVehicleProvider> carDataProvider;

  public ManualVehicleIdentActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ConnectedVehicleProvider> carDataProvider) {  
    // Checked only when assertions are enabled; without them a null provider surfaces in
    // injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert carDataProvider != null;
    this.carDataProvider = carDataProvider;
  }

  @Override
  public final void injectMembers(ManualVehicleIdentActivity instance) {
    // Fails before any field is written, so a null instance leaves nothing half-injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs first so the inherited BaseActivity fields are set before the subclass field.
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection, not once when the injector is built.
    instance.carDataProvider = carDataProvider.get();
  }

  public static MembersInjector<ManualVehicleIdentActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ConnectedVehicleProvider> carDataProvider) {  
      return new ManualVehicleIdentActivity_MembersInjector(supertypeInjector, carDataProvider);
  }
}
