/*
 * Fills the injectable fields of a LiveHealthCheckActivity. It first runs the BaseActivity
 * injector, then reads the garage vehicle, account data and error providers once each through
 * their Provider and assigns the results to the activity's fields. The static create method only
 * wraps the constructor.
 */
package de.velleren.connected.livedashboard;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class LiveHealthCheckActivity_MembersInjector implements MembersInjector<LiveHealthCheckActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  private final Provider<AccountDataProvider> accountDataProvider;
  private final Provider<ErrorProvider> errorProvider;

  public LiveHealthCheckActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<ErrorProvider> errorProvider) {    
    // These asserts reject null providers only when assertions are enabled in the JVM.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
    assert errorProvider != null;
    this.errorProvider = errorProvider;
  }

  @Override
  public final void injectMembers(LiveHealthCheckActivity instance) {
    // A null target fails here, before the supertype injector or any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled first, so BaseActivity's injected state is in place before the
    // three fields below are set.
    supertypeInjector.injectMembers(instance);
    // Each get() supplies the value at injection time. Whether it is a shared or a new object
    // depends on how the provider is bound.
    instance.garageVehicleProvider = garageVehicleProvider.get();
    instance.accountDataProvider = accountDataProvider.get();
    instance.errorProvider = errorProvider.get();
  }

  public static MembersInjector<LiveHealthCheckActivity> create(
      MembersInjector<BaseActivity> supertypeInjector, 
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<ErrorProvider> errorProvider) {
    return new LiveHealthCheckActivity_MembersInjector(supertypeInjector, garageVehicleProvider, accountDataProvider, errorProvider);
  }
}
