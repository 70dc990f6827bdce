package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.model.reminders.Reminder;

import rx.Observable;
import rx.functions.Func1;

/**
 * Receives a reminder as read from the server and returns the save of it. Nothing is sent until
 * the returned observable is subscribed.
 */
class ReminderWebService$5 implements Func1<Reminder, Observable<Reminder>> {

    final ReminderWebService owner;
    final Reminder service;

    ReminderWebService$5(ReminderWebService webService, Reminder updated) {
        owner = webService;
        service = updated;
    }

    @Override
    public Observable<Reminder> call(Reminder reminderFromWs) {
        return Observable.create(new ReminderWebService$5$1(this, reminderFromWs));
    }
}
