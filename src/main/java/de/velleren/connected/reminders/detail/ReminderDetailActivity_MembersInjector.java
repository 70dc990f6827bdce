/*
 * Injects the activity's dependencies: it runs the BaseActivity injector, sets three fields from
 * their providers' current values, and wraps the completion-action provider in a lazy holder. The
 * providers given to the constructor or to create are kept and asked again on every injectMembers
 * call.
 */
package de.velleren.connected.reminders.detail;

import dagger.MembersInjector;
import dagger.internal.DoubleCheckLazy;

import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.ReminderProvider;
import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.reminders.complete.CompleteReminderAction;

import javax.inject.Provider;

public final class ReminderDetailActivity_MembersInjector implements MembersInjector<ReminderDetailActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<DealershipDataProvider> dealershipDataProvider;
  private final Provider<ReminderProvider> reminderProvider;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  private final Provider<CompleteReminderAction> completeReminderProvider;

  public ReminderDetailActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<DealershipDataProvider> dealershipDataProvider,
      Provider<ReminderProvider> reminderProvider,
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<CompleteReminderAction> completeReminderProvider) {  
    // These checks run only when JVM assertions are enabled; otherwise a null provider is stored
    // without complaint.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dealershipDataProvider != null;
    this.dealershipDataProvider = dealershipDataProvider;
    assert reminderProvider != null;
    this.reminderProvider = reminderProvider;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
    assert completeReminderProvider != null;
    this.completeReminderProvider = completeReminderProvider;
  }

  @Override
  public final void injectMembers(ReminderDetailActivity instance) {
    // A null instance is rejected explicitly, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields are injected before this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.dealershipDataProvider = dealershipDataProvider.get();
    instance.reminderProvider = reminderProvider.get();
    instance.garageVehicleProvider = garageVehicleProvider.get();
    // DoubleCheckLazy asks the provider once, on the first get(), and returns that same instance
    // afterwards, using double-checked locking.
    instance.completeReminder = DoubleCheckLazy.create(completeReminderProvider);
  }

  /**
   * Static factory that passes its arguments straight to the constructor, with the same non-null
   * expectations.
   */
  public static MembersInjector<ReminderDetailActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<DealershipDataProvider> dealershipDataProvider,
      Provider<ReminderProvider> reminderProvider,
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<CompleteReminderAction> completeReminderProvider) {  
      return new ReminderDetailActivity_MembersInjector(supertypeInjector, dealershipDataProvider, reminderProvider, garageVehicleProvider, completeReminderProvider);
  }
}
