/*
 * Dagger factory that builds a new ReminderUpdateMonitor on each get() by resolving both providers
 * and passing them to ReminderModule.provideReminderUpdater; nothing is cached between calls.
 */
package de.velleren.connected.reminders;

import dagger.internal.Factory;

import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.ReminderProvider;

import javax.inject.Provider;

public final class ReminderModule_ProvideReminderUpdaterFactory implements Factory<ReminderUpdateMonitor> {
  private final ReminderModule module;
  private final Provider<ReminderProvider> reminderProvider;
  private final Provider<MileageProvider> mileageProvider;

  public ReminderModule_ProvideReminderUpdaterFactory(ReminderModule module, Provider<ReminderProvider> reminderProvider, Provider<MileageProvider> mileageProvider) {
    // The null checks are assertions, so they take effect only when the JVM runs with assertions
    // enabled.
    assert module != null;
    this.module = module;
    assert reminderProvider != null;
    this.reminderProvider = reminderProvider;
    assert mileageProvider != null;
    this.mileageProvider = mileageProvider;
  }

  @Override
  public final ReminderUpdateMonitor get() {
    // The providers are resolved in argument order, reminders before mileage, on every call.
    ReminderUpdateMonitor provided = module.provideReminderUpdater(reminderProvider.get(), mileageProvider.get());
    // A null from the module method becomes an exception, so consumers never receive null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ReminderUpdateMonitor> create(ReminderModule module, Provider<ReminderProvider> reminderProvider, Provider<MileageProvider> mileageProvider) {
    return new ReminderModule_ProvideReminderUpdaterFactory(module, reminderProvider, mileageProvider);
  }
}
