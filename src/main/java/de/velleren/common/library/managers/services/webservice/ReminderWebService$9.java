package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.RemindersList;

import rx.Observable;
import rx.Subscriber;

class ReminderWebService$9 implements Observable.OnSubscribe<Reminder> {

    final ReminderWebService owner;
    final String serviceReminderId;

    ReminderWebService$9(ReminderWebService webService, String s) {
        owner = webService;
        serviceReminderId = s;
    }

    @Override
    public void call(Subscriber<? super Reminder> subscriber) {
        // Shares its URL with the read in $7 and the write in $10$1. Code 3 is its only difference
        // from the read.
        owner.callMethod(new GsonRequest(3, owner.getEndpoint().getRemindersUrl() + "/servicereminder/" + serviceReminderId, RemindersList.class, subscriber, owner.getHeaders()));
    }
}
