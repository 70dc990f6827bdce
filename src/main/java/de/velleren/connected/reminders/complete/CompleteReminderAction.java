/*
 * Contract for marking a vehicle's reminder as done, given the FragmentActivity the action runs
 * in.
 */
package de.velleren.connected.reminders.complete;

import android.support.v4.app.FragmentActivity;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.reminders.Reminder;

public interface CompleteReminderAction {
    void markReminderAsDone(FragmentActivity activity, GarageVehicle garageVehicle, Reminder reminder);
}
