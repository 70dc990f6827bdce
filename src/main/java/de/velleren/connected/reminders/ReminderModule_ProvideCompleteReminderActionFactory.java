/*
 * Dagger factory that, on each get(), resolves a ReminderProvider, passes it to
 * ReminderModule.provideCompleteReminderAction and returns the result without caching it.
 */
package de.velleren.connected.reminders;

import dagger.internal.Factory;

import de.velleren.common.library.ReminderProvider;
import de.velleren.connected.reminders.complete.CompleteReminderAction;

import javax.inject.Provider;

public final class ReminderModule_ProvideCompleteReminderActionFactory implements Factory<CompleteReminderAction> {
  private final ReminderModule module;
  private final Provider<ReminderProvider> reminderProvider;

  public ReminderModule_ProvideCompleteReminderActionFactory(ReminderModule module, Provider<ReminderProvider> reminderProvider) {
    // These checks run only when JVM assertions are enabled.
    assert module != null;
    this.module = module;
    assert reminderProvider != null;
    this.reminderProvider = reminderProvider;
  }

  @Override
  public final CompleteReminderAction get() {
    CompleteReminderAction provided = module.provideCompleteReminderAction(reminderProvider.get());
    // A module method that returns null fails here with an exception rather than injecting null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point with the same effect as calling the constructor.
   */
  public static Factory<CompleteReminderAction> create(ReminderModule module, Provider<ReminderProvider> reminderProvider) {
    return new ReminderModule_ProvideCompleteReminderActionFactory(module, reminderProvider);
  }
}
