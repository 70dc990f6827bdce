package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.ServiceReminderDto;

import rx.Observable;
import rx.Subscriber;

class ReminderWebService$6 implements Observable.OnSubscribe<Reminder> {

    final ReminderWebService owner;
    final ServiceReminderDto dto;

    ReminderWebService$6(ReminderWebService webService, ServiceReminderDto serviceReminderDto) {
        owner = webService;
        dto = serviceReminderDto;
    }

    @Override
    public void call(Subscriber<? super Reminder> subscriber) {
        // Unlike createServiceEntry, the body is the DTO rather than a Reminder. It is sent with
        // code 1 to "/servicereminder/save".
        owner.callMethod(new GsonRequest(1, owner.getEndpoint().getRemindersUrl() + "/servicereminder/save", owner.getGson().toJson(dto), ServiceReminderDto.class, subscriber, owner.getHeaders()));
    }
}
