package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.reminders.ServiceTypesList;

import rx.Observable;
import rx.Subscriber;

class ReminderWebService$12 implements Observable.OnSubscribe<ServiceTypesList> {

    final ReminderWebService owner;

    ReminderWebService$12(ReminderWebService webService) {
        owner = webService;
    }

    @Override
    public void call(Subscriber<? super ServiceTypesList> subscriber) {
        // No request is made: the list comes from the library singleton, is emitted once, and then
        // completes. A null list is emitted as null.
        subscriber.onNext(VellerenLibrary.getInstance().getServicesList());
        subscriber.onCompleted();
    }
}
