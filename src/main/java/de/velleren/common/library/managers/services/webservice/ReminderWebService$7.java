package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.RemindersList;

import rx.Observable;
import rx.Subscriber;

class ReminderWebService$7 implements Observable.OnSubscribe<Reminder> {

    final ReminderWebService owner;
    final String serviceReminderId;

    ReminderWebService$7(ReminderWebService webService, String s) {
        owner = webService;
        serviceReminderId = s;
    }

    @Override
    public void call(Subscriber<? super Reminder> subscriber) {
        // This is the same request as $11, which updateServiceReminder uses as its read step. A
        // null id yields "/servicereminder/null".
        owner.callMethod(new GsonRequest(0, owner.getEndpoint().getRemindersUrl() + "/servicereminder/" + serviceReminderId, RemindersList.class, subscriber, owner.getHeaders()));
    }
}
