/*
 * Fills the injected fields of VehicleDetectionActivity. It first lets the BaseActivity injector
 * set the inherited fields. It then takes one object from each of seven Providers and stores it in
 * the matching activity field. An instance is built through create or the constructor and keeps
 * the providers for every later injectMembers call.
 */
package de.velleren.connected.setup;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.CostProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.ManualVinStatusProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class VehicleDetectionActivity_MembersInjector implements MembersInjector<VehicleDetectionActivity> {
  /**
   * Sets the fields the activity inherits from BaseActivity; injectMembers calls it before any of
   * this class's own fields are set.
   */
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<DongleLiveDataProvider> dongleLiveDataProvider;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  private final Provider<ConnectedVehicleProvider> connectedVehicleProvider;
  private final Provider<AccountDataProvider> accountDataProvider;
  private final Provider<ManualVinStatusProvider> manualVinProvider;
  private final Provider<CostProvider> mCostProvider;
  private final Provider<MileageProvider> mileageProvider;

  /**
   * Only stores the providers. get() is called later, in injectMembers, once per provider per
   * injection.
   */
  public VehicleDetectionActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<DongleLiveDataProvider> dongleLiveDataProvider,
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<ConnectedVehicleProvider> connectedVehicleProvider,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<ManualVinStatusProvider> manualVinProvider,
      Provider<CostProvider> mCostProvider,
      Provider<MileageProvider> mileageProvider) {
    // These checks run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored and the failure shows up when injectMembers calls get() on it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dongleLiveDataProvider != null;
    this.dongleLiveDataProvider = dongleLiveDataProvider;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
    assert connectedVehicleProvider != null;
    this.connectedVehicleProvider = connectedVehicleProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
    assert manualVinProvider != null;
    this.manualVinProvider = manualVinProvider;
    assert mCostProvider != null;
    this.mCostProvider = mCostProvider;
    assert mileageProvider != null;
    this.mileageProvider = mileageProvider;
  }

  @Override
  public final void injectMembers(VehicleDetectionActivity instance) {
    // A null activity is rejected up front, before the supertype injector or any provider is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited fields are set first, then the seven activity fields in the order below.
    supertypeInjector.injectMembers(instance);
    // Whether get() returns a shared object or a new one is decided by the Provider, not by this
    // class.
    instance.dongleLiveDataProvider = dongleLiveDataProvider.get();
    instance.garageVehicleProvider = garageVehicleProvider.get();
    instance.connectedVehicleProvider = connectedVehicleProvider.get();
    instance.accountDataProvider = accountDataProvider.get();
    instance.manualVinProvider = manualVinProvider.get();
    instance.mCostProvider = mCostProvider.get();
    instance.mileageProvider = mileageProvider.get();
  }

  /**
   * Builds the same object as the constructor and returns it typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<VehicleDetectionActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<DongleLiveDataProvider> dongleLiveDataProvider,
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<ConnectedVehicleProvider> connectedVehicleProvider,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<ManualVinStatusProvider> manualVinProvider,
      Provider<CostProvider> mCostProvider,
      Provider<MileageProvider> mileageProvider) {
    return new VehicleDetectionActivity_MembersInjector(
        supertypeInjector,
        dongleLiveDataProvider,
        garageVehicleProvider,
        connectedVehicleProvider,
        accountDataProvider,
        manualVinProvider,
        mCostProvider,
        mileageProvider);
  }
}
