package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.RemindersList;

import rx.Observable;
import rx.Subscriber;

class ReminderWebService$11 implements Observable.OnSubscribe<Reminder> {

    final ReminderWebService owner;
    final String serviceReminderId;

    ReminderWebService$11(ReminderWebService webService, String s) {
        owner = webService;
        serviceReminderId = s;
    }

    @Override
    public void call(Subscriber<? super Reminder> subscriber) {
        // Read step of updateServiceReminder, identical to the request in $7. The subscriber is
        // signalled only by the request, never here.
        owner.callMethod(new GsonRequest(0, owner.getEndpoint().getRemindersUrl() + "/servicereminder/" + serviceReminderId, RemindersList.class, subscriber, owner.getHeaders()));
    }
}
