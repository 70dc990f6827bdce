package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.reminders.RemindersList;

import rx.Observable;
import rx.Subscriber;

class ReminderWebService$8 implements Observable.OnSubscribe<RemindersList> {

    final ReminderWebService owner;
    final String page;

    ReminderWebService$8(ReminderWebService webService, String s) {
        owner = webService;
        page = s;
    }

    @Override
    public void call(Subscriber<? super RemindersList> subscriber) {
        // For example, page "3" gives "/servicereminder/list/page-3". The page string is appended
        // unchecked, so null becomes "page-null".
        owner.callMethod(new GsonRequest(0, owner.getEndpoint().getRemindersUrl() + "/servicereminder/list/page-" + page, RemindersList.class, subscriber, owner.getHeaders()));
    }
}
