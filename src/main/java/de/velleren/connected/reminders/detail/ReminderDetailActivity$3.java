package de.velleren.connected.reminders.detail;

import de.velleren.common.library.model.cars.GarageVehicle;

import rx.functions.Action1;

/**
 * Marks activity.reminder as done for the given vehicle. The completion action is fetched through
 * Lazy on the first click.
 */
class MarkReminderDoneAction implements Action1<GarageVehicle>{

	final ReminderDetailActivity activity;

    MarkReminderDoneAction(ReminderDetailActivity reminderdetailactivity) {
        activity = reminderdetailactivity;
    }
	
	@Override
	public void call(GarageVehicle vehicle) {
		if (activity.reminder == null) {
			return;
		}
		activity.completeReminder.get().markReminderAsDone(activity, vehicle, activity.reminder);
	}
}
