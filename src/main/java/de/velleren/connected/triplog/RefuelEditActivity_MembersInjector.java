/*
 * Fills the injected fields of a RefuelEditActivity. The constructor or the static create factory
 * only stores a BaseActivity injector and five javax.inject Providers. Nothing on the activity is
 * set until injectMembers runs. That call first delegates to the BaseActivity injector and then
 * assigns each of the five fields from its own Provider.
 */
package de.velleren.connected.triplog;

import dagger.MembersInjector;

import de.velleren.common.library.CostProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class RefuelEditActivity_MembersInjector
        implements MembersInjector<RefuelEditActivity> {
  /**
   * Fills the fields declared on BaseActivity, so this class only has to handle
   * RefuelEditActivity's own five fields.
   */
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<TripDataProvider> tripDataProvider;
  private final Provider<RefuelDataProvider> refuelDataProvider;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  private final Provider<MileageProvider> mileageProvider;
  private final Provider<CostProvider> costProvider;
  
  public RefuelEditActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector, 
      Provider<TripDataProvider> tripDataProvider, 
      Provider<RefuelDataProvider> refuelDataProvider, 
      Provider<GarageVehicleProvider> garageVehicleProvider, 
      Provider<MileageProvider> mileageProvider, 
      Provider<CostProvider> costProvider) {  
    // These asserts are checked only when JVM assertions are enabled; otherwise a null argument is
    // stored and fails later, when injectMembers calls it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert tripDataProvider != null;
    this.tripDataProvider = tripDataProvider;
    assert refuelDataProvider != null;
    this.refuelDataProvider = refuelDataProvider;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
    assert mileageProvider != null;
    this.mileageProvider = mileageProvider;
    assert costProvider != null;
    this.costProvider = costProvider;
  }

  @Override
  public final void injectMembers(RefuelEditActivity instance) {
    // A null activity is rejected before any injector or provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are filled before this subclass's fields, so both levels are populated
    // once this method returns.
    supertypeInjector.injectMembers(instance);
    // Each get() is called once per injection; whether it returns a shared or a fresh object
    // depends on how that Provider is bound.
    instance.tripDataProvider = tripDataProvider.get();
    instance.refuelDataProvider = refuelDataProvider.get();
    instance.garageVehicleProvider = garageVehicleProvider.get();
    instance.mileageProvider = mileageProvider.get();
    instance.costProvider = costProvider.get();
  }

  public static MembersInjector<RefuelEditActivity> create(
      MembersInjector<BaseActivity> supertypeInjector, 
      Provider<TripDataProvider> tripDataProvider, 
      Provider<RefuelDataProvider> refuelDataProvider, 
      Provider<GarageVehicleProvider> garageVehicleProvider, 
      Provider<MileageProvider> mileageProvider, 
      Provider<CostProvider> costProvider) {  
      // Does the same as calling the constructor directly.
      return new RefuelEditActivity_MembersInjector(supertypeInjector, tripDataProvider, refuelDataProvider, garageVehicleProvider, mileageProvider, costProvider);
  }
}
