package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.reminders.Reminder;

import rx.Observable;
import rx.Subscriber;

class ReminderWebService$4 implements Observable.OnSubscribe<Reminder> {

    final ReminderWebService owner;
    final String serviceEntryId;

    ReminderWebService$4(ReminderWebService webService, String s) {
        owner = webService;
        serviceEntryId = s;
    }

    @Override
    public void call(Subscriber<? super Reminder> subscriber) {
        // Same URL as the read in $2. Only the code, 3 here and 0 there, tells the two requests
        // apart.
        owner.callMethod(new GsonRequest(3, owner.getEndpoint().getRemindersUrl() + "/serviceentry/" + serviceEntryId, Reminder.class, subscriber, owner.getHeaders()));
    }
}
