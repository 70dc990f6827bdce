/*
 * Fills an EditVehicleActivity's injected fields from ten providers, after first running the
 * BaseActivity injector on it. The constructor stores each provider, and create is a static
 * factory that passes its arguments straight through in the same order. injectMembers must run
 * before the activity reads any of these fields. Each call asks every provider for a value through
 * get(), so whether instances are shared depends on each provider.
 */
package de.velleren.connected.garage;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.ReminderProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class EditVehicleActivity_MembersInjector implements MembersInjector<EditVehicleActivity> {
  /**
   * Runs before this class's own assignments, so fields inherited from BaseActivity are set first.
   */
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<VehicleDetailsParameters> parametersLayoutProvider;
  private final Provider<ConnectedVehicleProvider> connectedVehicleProvider;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  private final Provider<TripDataProvider> tripDataProvider;
  private final Provider<RefuelDataProvider> refuelDataProvider;
  private final Provider<ErrorProvider> errorProvider;
  private final Provider<ReminderProvider> reminderProvider;
  private final Provider<AccountDataProvider> accountDataProvider;
  /**
   * One provider feeds two fields, mMileageProvider and mileageProvider, each through its own
   * get() call.
   */
  private final Provider<MileageProvider> mMileageProviderAndMileageProvider;
  /**
   * Likewise feeds both mDongleLiveDataProvider and dongleLiveDataProvider with separate get()
   * calls.
   */
  private final Provider<DongleLiveDataProvider> dongleLiveDataProviderAndMDongleLiveDataProvider;

  public EditVehicleActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<VehicleDetailsParameters> parametersLayoutProvider, Provider<ConnectedVehicleProvider> connectedVehicleProvider, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<TripDataProvider> tripDataProvider, Provider<RefuelDataProvider> refuelDataProvider, Provider<ErrorProvider> errorProvider, Provider<ReminderProvider> reminderProvider, Provider<AccountDataProvider> accountDataProvider, Provider<MileageProvider> mMileageProviderAndMileageProvider, Provider<DongleLiveDataProvider> dongleLiveDataProviderAndMDongleLiveDataProvider) {  
    // These asserts check only when assertions are enabled; otherwise a null provider is stored
    // and fails later with a NullPointerException on get() inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert parametersLayoutProvider != null;
    this.parametersLayoutProvider = parametersLayoutProvider;
    assert connectedVehicleProvider != null;
    this.connectedVehicleProvider = connectedVehicleProvider;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
    assert tripDataProvider != null;
    this.tripDataProvider = tripDataProvider;
    assert refuelDataProvider != null;
    this.refuelDataProvider = refuelDataProvider;
    assert errorProvider != null;
    this.errorProvider = errorProvider;
    assert reminderProvider != null;
    this.reminderProvider = reminderProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
    assert mMileageProviderAndMileageProvider != null;
    this.mMileageProviderAndMileageProvider = mMileageProviderAndMileageProvider;
    assert dongleLiveDataProviderAndMDongleLiveDataProvider != null;
    this.dongleLiveDataProviderAndMDongleLiveDataProvider = dongleLiveDataProviderAndMDongleLiveDataProvider;
  }

  @Override
  public final void injectMembers(EditVehicleActivity instance) {
    // This check throws before any injector or provider runs, so a null instance never partly
    // receives values.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // BaseActivity's members come before the subclass fields, so the subclass values are assigned
    // last.
    supertypeInjector.injectMembers(instance);
    instance.parametersLayout = parametersLayoutProvider.get();
    instance.connectedVehicleProvider = connectedVehicleProvider.get();
    instance.garageVehicleProvider = garageVehicleProvider.get();
    instance.tripDataProvider = tripDataProvider.get();
    instance.refuelDataProvider = refuelDataProvider.get();
    instance.errorProvider = errorProvider.get();
    instance.reminderProvider = reminderProvider.get();
    instance.accountDataProvider = accountDataProvider.get();
    // This call and the one for mileageProvider below are separate get() calls; both fields hold
    // the same object only if the provider returns a cached one.
    instance.mMileageProvider = mMileageProviderAndMileageProvider.get();
    instance.mDongleLiveDataProvider = dongleLiveDataProviderAndMDongleLiveDataProvider.get();
    // Same pattern as the mileage fields: two get() calls on one provider for two fields.
    instance.dongleLiveDataProvider = dongleLiveDataProviderAndMDongleLiveDataProvider.get();
    instance.mileageProvider = mMileageProviderAndMileageProvider.get();
  }

  /**
   * The last two parameters, mileageProvider and dongleLiveDataProvider, map by position onto the
   * constructor's mMileageProviderAndMileageProvider and
   * dongleLiveDataProviderAndMDongleLiveDataProvider.
   */
  public static MembersInjector<EditVehicleActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<VehicleDetailsParameters> parametersLayoutProvider, Provider<ConnectedVehicleProvider> connectedVehicleProvider, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<TripDataProvider> tripDataProvider, Provider<RefuelDataProvider> refuelDataProvider, Provider<ErrorProvider> errorProvider, Provider<ReminderProvider> reminderProvider, Provider<AccountDataProvider> accountDataProvider, Provider<MileageProvider> mileageProvider, Provider<DongleLiveDataProvider> dongleLiveDataProvider) {  
      return new EditVehicleActivity_MembersInjector(supertypeInjector, parametersLayoutProvider, connectedVehicleProvider, garageVehicleProvider, tripDataProvider, refuelDataProvider, errorProvider, reminderProvider, accountDataProvider, mileageProvider, dongleLiveDataProvider);
  }
}
