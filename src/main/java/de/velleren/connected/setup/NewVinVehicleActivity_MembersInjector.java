/*
 * Sets the two injected fields of a NewVinVehicleActivity from Dagger providers, after the
 * BaseActivity injector has filled the inherited members. create builds it from the same three
 * arguments as the constructor.
 */
package de.velleren.connected.setup;

import dagger.MembersInjector;

import de.velleren.common.library.DiaxIdentProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class NewVinVehicleActivity_MembersInjector
    implements MembersInjector<NewVinVehicleActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<DiaxIdentProvider> diaxIdentProvider;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;

  public NewVinVehicleActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<DiaxIdentProvider> diaxIdentProvider,
      Provider<GarageVehicleProvider> garageVehicleProvider) {
    // The asserts run only when Java assertions are enabled; otherwise a null provider fails at
    // its first get in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert diaxIdentProvider != null;
    this.diaxIdentProvider = diaxIdentProvider;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
  }

  @Override
  public final void injectMembers(NewVinVehicleActivity instance) {
    // A null target is rejected before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first, so inherited members are ready before the two fields below are set
    // from fresh get calls.
    supertypeInjector.injectMembers(instance);
    instance.diaxIdentProvider = diaxIdentProvider.get();
    instance.garageVehicleProvider = garageVehicleProvider.get();
  }

  public static MembersInjector<NewVinVehicleActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<DiaxIdentProvider> diaxIdentProvider,
      Provider<GarageVehicleProvider> garageVehicleProvider) {
    return new NewVinVehicleActivity_MembersInjector(
        supertypeInjector, diaxIdentProvider, garageVehicleProvider);
  }
}
