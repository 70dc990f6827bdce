package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.reminders.Reminder;

import rx.Observable;
import rx.Subscriber;

class ReminderWebService$2 implements Observable.OnSubscribe<Reminder> {

    final ReminderWebService owner;
    final String serviceEntryId;

    ReminderWebService$2(ReminderWebService webService, String s) {
        owner = webService;
        serviceEntryId = s;
    }

    @Override
    public void call(Subscriber<? super Reminder> subscriber) {
        // The subscriber is handed to the request and never signalled here. A null id is
        // concatenated as text, giving "/serviceentry/null".
        owner.callMethod(new GsonRequest(0, owner.getEndpoint().getRemindersUrl() + "/serviceentry/" + serviceEntryId, Reminder.class, subscriber, owner.getHeaders()));
    }
}
