/*
 * Exposes reminder storage by passing the shared database from BaseDatabaseService to the static
 * DBReminder helpers, one call per method. Each method runs its query synchronously on the calling
 * thread.
 */
package de.velleren.common.library.managers.services.databaseservice;

import de.velleren.common.library.managers.services.databaseservice.tables.DBReminder;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.ServiceType;

import java.io.Serializable;
import java.util.List;

import rx.Observable;

public class ReminderDatabaseService extends BaseDatabaseService implements Serializable {

	public ReminderDatabaseService(Database database) {
		super(database);
	}

	public Reminder getReminderById(long identifier) {
		return DBReminder.getReminderById(getDatabase(), identifier);
	}

	public List<Reminder> getReminders(String vid) {
		return DBReminder.getReminders(getDatabase(), vid);
	}

	public long insertOrUpdate(Reminder reminder, String vid) {
		return DBReminder.insertOrUpdate(getDatabase(), reminder, vid);
	}

	public long addOrUpdateAutomaticReminder(Reminder reminder,
	                                         String vehicleID, ServiceType serviceType) {
		return DBReminder.addOrUpdateAutomaticReminder(getDatabase(), reminder, vehicleID, serviceType);
	}

	/**
	 * The delete runs right away on the calling thread, before anyone subscribes. The Observable
	 * only carries the count that is already known, so subscribing twice does not delete twice.
	 */
	public Observable<Integer> deleteAllByVid(String vid) {
		Observable<Integer> result;
		result = Observable.just(DBReminder.deleteAllByVid(getDatabase(), vid));
		return result;
	}
}
