/*
 * Fills the dependencies of SemiAutomaticVehicleIdentificationActivity. It runs the BaseActivity
 * injector first, then sets carDataProvider from the provider. The provider's get is called on
 * every injection, so whether instances are shared depends on that provider. create is the static
 * factory that builds the injector from the same two arguments.
 */
package de.velleren.connected.setup;

import dagger.MembersInjector;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class SemiAutomaticVehicleIdentificationActivity_MembersInjector implements
        MembersInjector<SemiAutomaticVehicleIdentificationActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ConnectedVehicleProvider> carDataProvider;

  public SemiAutomaticVehicleIdentificationActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ConnectedVehicleProvider> carDataProvider) {
    // These null checks run only when Java assertions are enabled; otherwise null arguments are
    // stored unchecked.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert carDataProvider != null;
    this.carDataProvider = carDataProvider;
  }

  @Override
  public final void injectMembers(SemiAutomaticVehicleIdentificationActivity instance) {
    // A null target fails before any field is touched, so nothing is half-injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base fields are set before this class's own field, matching the class hierarchy.
    supertypeInjector.injectMembers(instance);
    instance.carDataProvider = carDataProvider.get();
  }

  public static MembersInjector<SemiAutomaticVehicleIdentificationActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ConnectedVehicleProvider> carDataProvider) {  
      return new SemiAutomaticVehicleIdentificationActivity_MembersInjector(supertypeInjector, carDataProvider);
  }
}
