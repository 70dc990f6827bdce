/*
 * Dagger members injector for ReminderEditActivity: it first runs the BaseActivity injector on the
 * instance, then fills the activity's reminder, garage vehicle and mileage provider fields from
 * their Providers. The create factory and the constructor take the same four arguments in the same
 * order.
 */
package de.velleren.connected.reminders.edit;

import dagger.MembersInjector;

import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.ReminderProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class ReminderEditActivity_MembersInjector implements MembersInjector<ReminderEditActivity> {
  /**
   * Fills the inherited BaseActivity fields, so it runs before the fields declared on
   * ReminderEditActivity are set.
   */
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ReminderProvider> reminderProvider;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  private final Provider<MileageProvider> mMileageProvider;

  public ReminderEditActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ReminderProvider> reminderProvider,
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<MileageProvider> mMileageProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null Provider fails
    // later, in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert reminderProvider != null;
    this.reminderProvider = reminderProvider;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
    assert mMileageProvider != null;
    this.mMileageProvider = mMileageProvider;
  }

  @Override
  public final void injectMembers(ReminderEditActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype is injected first, then each provider's get() is called once per injection,
    // and the result is assigned straight to the package-visible field.
    supertypeInjector.injectMembers(instance);
    instance.reminderProvider = reminderProvider.get();
    instance.garageVehicleProvider = garageVehicleProvider.get();
    instance.mMileageProvider = mMileageProvider.get();
  }

  public static MembersInjector<ReminderEditActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ReminderProvider> reminderProvider,
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<MileageProvider> mMileageProvider) {  
      return new ReminderEditActivity_MembersInjector(supertypeInjector, reminderProvider, garageVehicleProvider, mMileageProvider);
  }

}
