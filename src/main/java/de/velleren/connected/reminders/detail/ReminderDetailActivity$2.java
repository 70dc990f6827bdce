package de.velleren.connected.reminders.detail;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.reminders.Reminder;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps the current garage vehicle to a database lookup of reminder idReminder for that vehicle's
 * id. idReminder is -1 when the intent lacked it.
 */
class ReminderFromVehicleFunc implements Func1<GarageVehicle,Observable<Reminder>>{

	final ReminderDetailActivity activity;
    final long idReminder;

    ReminderFromVehicleFunc(ReminderDetailActivity reminderdetailactivity, long l) {
        activity = reminderdetailactivity;
        idReminder = l;
    }

	@Override
	public Observable<Reminder> call(GarageVehicle vehicle) {
		return activity.reminderProvider.callReminderFromDbById(idReminder, vehicle.getVehicleId());
	}
}
