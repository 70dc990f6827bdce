package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.model.reminders.Reminder;

import rx.Observable;
import rx.functions.Func1;

/**
 * Holds the caller's reminder and id for the write step. Each reminder passed to call gets a fresh
 * observable that sends only when subscribed.
 */
class ReminderWebService$10 implements Func1<Reminder, Observable<Reminder>> {

    final ReminderWebService owner;
    final Reminder reminder;
    final String serviceReminderId;

    ReminderWebService$10(ReminderWebService webService, Reminder updated, String s) {
        owner = webService;
        reminder = updated;
        serviceReminderId = s;
    }

    @Override
    public Observable<Reminder> call(Reminder reminderFromWs) {
        return Observable.create(new ReminderWebService$10$1(this, reminderFromWs));
    }
}
