package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.reminders.Reminder;

import rx.Observable;
import rx.Subscriber;

class ReminderWebService$1 implements Observable.OnSubscribe<Reminder> {

    final ReminderWebService owner;
    final Reminder service;

    ReminderWebService$1(ReminderWebService webService, Reminder reminder) {
        owner = webService;
        service = reminder;
    }

    @Override
    public void call(Subscriber<? super Reminder> subscriber) {
        // Create uses code 1 on "/serviceentry/save", and the entry update in $5$1 uses code 2 on
        // the same path. The subscriber is handed to the request.
        owner.callMethod(new GsonRequest(1, owner.getEndpoint().getRemindersUrl() + "/serviceentry/save", owner.getGson().toJson(service), Reminder.class, subscriber, owner.getHeaders()));
    }
}
