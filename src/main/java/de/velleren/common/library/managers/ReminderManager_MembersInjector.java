/*
 * Injects a ReminderManager's fields by first running the BaseManager injector and then setting
 * mMileageManager from its provider.
 */
package de.velleren.common.library.managers;

import dagger.MembersInjector;

import de.velleren.common.library.managers.mileage.MileageManager;

import javax.inject.Provider;

public final class ReminderManager_MembersInjector implements MembersInjector<ReminderManager> {
  private final MembersInjector<BaseManager> supertypeInjector;
  private final Provider<MileageManager> mMileageManagerProvider;

  public ReminderManager_MembersInjector(
      MembersInjector<BaseManager> supertypeInjector,
      Provider<MileageManager> mMileageManagerProvider) {
    // These asserts run only when Java assertions are enabled, so otherwise null arguments are
    // stored without a check.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mMileageManagerProvider != null;
    this.mMileageManagerProvider = mMileageManagerProvider;
  }

  @Override
  public final void injectMembers(ReminderManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The BaseManager members are injected before ReminderManager's own field.
    supertypeInjector.injectMembers(instance);
    // Asks the provider on every injection, so whether instances share a MileageManager depends on
    // the provider.
    instance.mMileageManager = mMileageManagerProvider.get();
  }

  public static MembersInjector<ReminderManager> create(
      MembersInjector<BaseManager> supertypeInjector,
      Provider<MileageManager> mMileageManagerProvider) {
    return new ReminderManager_MembersInjector(supertypeInjector, mMileageManagerProvider);
  }
}
