/*
 * Dagger module that binds CompleteReminderAction to ReminderCompleteBehaviour and supplies
 * ReminderUpdateMonitor. Both are built from the ReminderProvider and MileageProvider that the
 * graph resolves, with ConnectedAppModule's bindings included.
 */
package de.velleren.connected.reminders;

import dagger.Module;
import dagger.Provides;

import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.ReminderProvider;
import de.velleren.connected.ConnectedAppModule;
import de.velleren.connected.reminders.complete.CompleteReminderAction;
import de.velleren.connected.reminders.complete.ReminderCompleteBehaviour;

@Module(includes = {ConnectedAppModule.class})
public class ReminderModule {

    // This method is unscoped, so every injection point gets a fresh instance.
    @Provides
    CompleteReminderAction provideCompleteReminderAction(ReminderProvider reminderProvider) {
        return new ReminderCompleteBehaviour(reminderProvider);
    }

    @Provides
    ReminderUpdateMonitor provideReminderUpdater(ReminderProvider reminderProvider, MileageProvider mileageProvider) {
        return new ReminderUpdateMonitor(reminderProvider, mileageProvider);
    }
}
