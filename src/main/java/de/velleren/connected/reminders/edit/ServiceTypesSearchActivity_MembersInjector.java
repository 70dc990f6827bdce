/*
 * Dagger members injector for ServiceTypesSearchActivity: it runs the BaseActivity injector first,
 * then assigns the reminderProvider field from its Provider. create is a static factory with the
 * same arguments as the constructor.
 */
package de.velleren.connected.reminders.edit;

import dagger.MembersInjector;

import de.velleren.common.library.ReminderProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class ServiceTypesSearchActivity_MembersInjector implements MembersInjector<ServiceTypesSearchActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ReminderProvider> reminderProvider;

  public ServiceTypesSearchActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ReminderProvider> reminderProvider) {
    // These asserts only check the arguments when Java assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert reminderProvider != null;
    this.reminderProvider = reminderProvider;
  }

  @Override
  public final void injectMembers(ServiceTypesSearchActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class fields are filled before the subclass field, and get() is called once per
    // injected instance.
    supertypeInjector.injectMembers(instance);
    instance.reminderProvider = reminderProvider.get();
  }

  public static MembersInjector<ServiceTypesSearchActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ReminderProvider> reminderProvider) {  
      return new ServiceTypesSearchActivity_MembersInjector(supertypeInjector, reminderProvider);
  }

}
