/*
 * Fills the activity's four @Inject fields from Providers, after the BaseActivity injector has
 * filled the inherited ones. The constructor keeps one Provider per field plus the supertype
 * injector. injectMembers asks each Provider for a value at call time, so every injection gets
 * whatever instance the Provider returns then.
 */
package de.velleren.connected.setup;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class StoreCDLVehicleActivity_MembersInjector implements MembersInjector<StoreCDLVehicleActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  private final Provider<AccountDataProvider> accountDataProvider;
  private final Provider<DongleLiveDataProvider> dongleLiveDataProvider;
  private final Provider<MileageProvider> mileageProvider;

  public StoreCDLVehicleActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<DongleLiveDataProvider> dongleLiveDataProvider,
      Provider<MileageProvider> mileageProvider) {
    // These asserts check for null only when assertions are enabled; otherwise a null Provider
    // shows up later, when injectMembers calls it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
    assert dongleLiveDataProvider != null;
    this.dongleLiveDataProvider = dongleLiveDataProvider;
    assert mileageProvider != null;
    this.mileageProvider = mileageProvider;
  }

  @Override
  public final void injectMembers(StoreCDLVehicleActivity instance) {
    // A null instance fails at once with an explicit message, before any Provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype injection runs first, so BaseActivity's fields are set before this class's own.
    supertypeInjector.injectMembers(instance);
    instance.garageVehicleProvider = garageVehicleProvider.get();
    instance.accountDataProvider = accountDataProvider.get();
    instance.dongleLiveDataProvider = dongleLiveDataProvider.get();
    instance.mileageProvider = mileageProvider.get();
  }

  /**
   * Static factory with the same arguments as the constructor, returned typed as MembersInjector.
   */
  public static MembersInjector<StoreCDLVehicleActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<DongleLiveDataProvider> dongleLiveDataProvider,
      Provider<MileageProvider> mileageProvider) {
      return new StoreCDLVehicleActivity_MembersInjector(supertypeInjector, garageVehicleProvider, accountDataProvider, dongleLiveDataProvider, mileageProvider);
  }
}
