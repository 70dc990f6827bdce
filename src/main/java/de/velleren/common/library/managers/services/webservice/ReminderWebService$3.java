package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.reminders.RemindersList;

import rx.Observable;
import rx.Subscriber;

class ReminderWebService$3 implements Observable.OnSubscribe<RemindersList> {

    final ReminderWebService owner;
    final String page;

    ReminderWebService$3(ReminderWebService webService, String s) {
        owner = webService;
        page = s;
    }

    @Override
    public void call(Subscriber<? super RemindersList> subscriber) {
        // The page is appended as given. For example, page "2" gives "/serviceentry/list/page-2",
        // and null gives "page-null".
        owner.callMethod(new GsonRequest(0, owner.getEndpoint().getRemindersUrl() + "/serviceentry/list/page-" + page, RemindersList.class, subscriber, owner.getHeaders()));
    }
}
