package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.RemindersList;

import rx.Observable;
import rx.Subscriber;

class ReminderWebService$10$1 implements Observable.OnSubscribe<Reminder> {

    final ReminderWebService$10 parent;
    final Reminder reminderFromWs;

    ReminderWebService$10$1(ReminderWebService$10 outer, Reminder reminder) {
        parent = outer;
        reminderFromWs = reminder;
    }

    @Override
    public void call(Subscriber<? super Reminder> subscriber) {
        // These four fields are copied from the caller's reminder onto the one read from the
        // server, changing that object in place. All its other fields keep their read values.
        reminderFromWs.setDate(parent.reminder.getDate());
        reminderFromWs.setServiceTypes(parent.reminder.getServiceTypes());
        reminderFromWs.setMileage(parent.reminder.getMileage());
        reminderFromWs.setNote(parent.reminder.getNote());

        // Writes with code 2 to the reminder's own path; for example, id "7" gives
        // "/servicereminder/7".
        parent.owner.callMethod(new GsonRequest(2, parent.owner.getEndpoint().getRemindersUrl() + "/servicereminder/" + parent.serviceReminderId, parent.owner.getGson().toJson(reminderFromWs), RemindersList.class, subscriber, parent.owner.getHeaders()));
    }
}
