/*
 * Dagger members injector that fills the provider fields of ManualVehicleIdentOverviewActivity.
 * injectMembers first runs the BaseActivity injector, so inherited fields are set before the
 * activity's own fields. It then assigns each field from its Provider.get(). The create method
 * only forwards to the constructor. One provider feeds both carDataProvider and
 * connectedVehicleProvider.
 */
package de.velleren.connected.setup;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.CostProvider;
import de.velleren.common.library.DiaxIdentProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class ManualVehicleIdentOverviewActivity_MembersInjector implements MembersInjector<ManualVehicleIdentOverviewActivity> {
  /**
   * Injects the fields declared on BaseActivity. It is called before any field of this class is
   * set.
   */
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<DiaxIdentProvider> diaxIdentProvider;
  /**
   * Shared source for two fields. Each injection calls get() on it twice, so whether the two
   * fields hold the same instance depends on that provider.
   */
  private final Provider<ConnectedVehicleProvider> carDataProviderAndConnectedVehicleProvider;
  private final Provider<DongleLiveDataProvider> dongleLiveDataProvider;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  private final Provider<AccountDataProvider> accountDataProvider;
  private final Provider<MileageProvider> mileageProvider;
  private final Provider<CostProvider> mCostProvider;

  public ManualVehicleIdentOverviewActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<DiaxIdentProvider> diaxIdentProvider, Provider<ConnectedVehicleProvider> carDataProviderAndConnectedVehicleProvider, Provider<DongleLiveDataProvider> dongleLiveDataProvider, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<AccountDataProvider> accountDataProvider, Provider<MileageProvider> mileageProvider, Provider<CostProvider> mCostProvider) {  
    // These assert checks run only when Java assertions are enabled. Otherwise a null argument is
    // stored here and fails later, when get() is called on it during injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert diaxIdentProvider != null;
    this.diaxIdentProvider = diaxIdentProvider;
    assert carDataProviderAndConnectedVehicleProvider != null;
    this.carDataProviderAndConnectedVehicleProvider = carDataProviderAndConnectedVehicleProvider;
    assert dongleLiveDataProvider != null;
    this.dongleLiveDataProvider = dongleLiveDataProvider;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
    assert mileageProvider != null;
    this.mileageProvider = mileageProvider;
    assert mCostProvider != null;
    this.mCostProvider = mCostProvider;
  }

  @Override
  public final void injectMembers(ManualVehicleIdentOverviewActivity instance) {
    // Null is rejected before any injector runs, so an instance is never left partly injected by
    // this method.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.diaxIdentProvider = diaxIdentProvider.get();
    instance.carDataProvider = carDataProviderAndConnectedVehicleProvider.get();
    instance.dongleLiveDataProvider = dongleLiveDataProvider.get();
    instance.garageVehicleProvider = garageVehicleProvider.get();
    // Second get() on the same provider that was used for carDataProvider above.
    instance.connectedVehicleProvider = carDataProviderAndConnectedVehicleProvider.get();
    instance.accountDataProvider = accountDataProvider.get();
    instance.mileageProvider = mileageProvider.get();
    instance.mCostProvider = mCostProvider.get();
  }

  /**
   * Returns a new injector. It adds no checks beyond the constructor's assertions, and the
   * arguments must be given in the constructor's order.
   */
  public static MembersInjector<ManualVehicleIdentOverviewActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<DiaxIdentProvider> diaxIdentProvider, Provider<ConnectedVehicleProvider> carDataProviderAndConnectedVehicleProvider, Provider<DongleLiveDataProvider> dongleLiveDataProvider, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<AccountDataProvider> accountDataProvider, Provider<MileageProvider> mileageProvider, Provider<CostProvider> mCostProvider) {  
      return new ManualVehicleIdentOverviewActivity_MembersInjector(supertypeInjector, diaxIdentProvider, carDataProviderAndConnectedVehicleProvider, dongleLiveDataProvider, garageVehicleProvider, accountDataProvider, mileageProvider, mCostProvider);
  }
}
