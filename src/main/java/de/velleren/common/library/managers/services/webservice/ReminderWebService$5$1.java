package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.reminders.Reminder;

import rx.Observable;
import rx.Subscriber;

class ReminderWebService$5$1 implements Observable.OnSubscribe<Reminder> {

    final ReminderWebService$5 parent;
    final Reminder reminderFromWs;

    ReminderWebService$5$1(ReminderWebService$5 outer, Reminder reminder) {
        parent = outer;
        reminderFromWs = reminder;
    }

    @Override
    public void call(Subscriber<? super Reminder> subscriber) {
        // Only these four fields come from the caller. Every other field keeps its read value. The
        // read object is changed in place, not copied.
        reminderFromWs.setNote(parent.service.getNote());
        reminderFromWs.setDate(parent.service.getDate());
        reminderFromWs.setMileage(parent.service.getMileage());
        reminderFromWs.setServiceTypes(parent.service.getServiceTypes());

        // The URL carries no id, so the body is the merged reminder itself. This uses code 2,
        // where create uses code 1 on the same path.
        parent.owner.callMethod(new GsonRequest(2, parent.owner.getEndpoint().getRemindersUrl() + "/serviceentry/save", parent.owner.getGson().toJson(reminderFromWs), Reminder.class, subscriber, parent.owner.getHeaders()));
    }
}
