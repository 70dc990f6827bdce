/*
 * Exposes the reminders backend's service-entry and service-reminder operations as RxJava 1
 * Observables, each built lazily from a small OnSubscribe or Func1 class that keeps a reference to
 * this service. On subscription, each class builds a GsonRequest from several parts: the reminders
 * URL from getEndpoint(), a path suffix, an optional JSON body from getGson(), the expected
 * response class, the subscriber and getHeaders(). It then passes that request to callMethod. The
 * two update operations chain a GET of the current record through flatMap into a PUT that carries
 * the read record with four fields overwritten by the caller's values. getServiceTypes alone makes
 * no request and answers from the library singleton. Nothing is cached here, so every subscription
 * repeats its request.
 */
package de.velleren.common.library.managers.services.webservice;

import com.android.volley.Request;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.RemindersList;
import de.velleren.common.library.model.reminders.ServiceReminderDto;
import de.velleren.common.library.model.reminders.ServiceTypesList;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * getEndpoint, getGson, getHeaders and callMethod are not declared here and are inherited from
 * OAuthBaseWebService, so every request built below depends on that base class's state.
 */
public class ReminderWebService extends OAuthBaseWebService {

    public ReminderWebService(WebService webService) {
        super(webService);
    }

    /**
     * The Observable is cold: nothing is sent until subscribe, and each subscribe calls
     * CreateServiceEntry again, so subscribing twice sends two POSTs.
     */
    public Observable<Reminder> createServiceEntry(final Reminder service) {
        return Observable.create(new CreateServiceEntry(this, service));
    }

    public Observable<Reminder> getServiceEntry(final String serviceEntryId) {
        return Observable.create(new GetServiceEntry(this, serviceEntryId));
    }

    /**
     * page is joined into the path as text, so "2" gives ".../serviceentry/list/page-2" and a null
     * page gives "page-null"; no range or format check is made here.
     */
    public Observable<RemindersList> getServiceEntriesList(final String page) {
        return Observable.create(new GetServiceEntriesList(this, page));
    }

    public Observable<Reminder> deleteServiceEntry(final String serviceEntryId) {
        return Observable.create(new DeleteServiceEntry(this, serviceEntryId));
    }

    /**
     * Reads the entry by id; UpdateServiceEntry copies the caller's note, date, mileage and service types onto a
     * read reminder before saving it.
     */
    public Observable<Reminder> updateServiceEntry(final Reminder service, final String serviceEntryId) {
        // The PUT is built only after the GET emits a Reminder. If the GET fails, the error passes
        // through flatMap and no PUT is sent, and a GET that completes without emitting sends none
        // either.
        return getServiceEntry(serviceEntryId).flatMap(new UpdateServiceEntry(this, service));
    }

    public Observable<Reminder> createServiceReminder(final ServiceReminderDto dto) {
        return Observable.create(new CreateServiceReminder(this, dto));
    }

    public Observable<Reminder> getServiceReminder(final String serviceReminderId) {
        return Observable.create(new GetServiceReminder(this, serviceReminderId));
    }

    public Observable<RemindersList> getServiceRemindersList(final String page) {
        return Observable.create(new GetServiceRemindersList(this, page));
    }

    public Observable<Reminder> deleteServiceReminder(final String serviceReminderId) {
        return Observable.create(new DeleteServiceReminder(this, serviceReminderId));
    }

    /**
     * Same read-then-write shape as updateServiceEntry: ReadServiceReminderToUpdate is the read by id and UpdateServiceReminder is the
     * write.
     */
    public Observable<Reminder> updateServiceReminder(final Reminder reminder, final String serviceReminderId) {
        // Unlike updateServiceEntry, the read is built directly rather than through
        // getServiceReminder. The id is passed a second time to UpdateServiceReminder because its
        // PUT path needs it, while the entry update's PUT path has no id.
        return Observable.create(new ReadServiceReminderToUpdate(this, serviceReminderId))
                .flatMap(new UpdateServiceReminder(this, reminder, serviceReminderId));
    }


    /**
     * No request is made here; see GetServiceTypes.
     */
    public Observable<ServiceTypesList> getServiceTypes() {
        // The list is read from VellerenLibrary when a subscriber arrives, not when this method is
        // called, so a later subscription sees whatever the singleton holds at that time.
        return Observable.create(new GetServiceTypes(this));
    }

    /**
     * Holds a reference to the caller's Reminder and serializes it only inside call, so changes
     * made to that object after createServiceEntry returns but before subscribe end up in the POST
     * body.
     */
    private static class CreateServiceEntry implements Observable.OnSubscribe<Reminder> {

        /**
         * Each nested class is static and has no implicit link to the enclosing service, so it
         * keeps this explicit reference to reach the endpoint, Gson, headers and callMethod.
         */
        final ReminderWebService owner;
        final Reminder service;

        CreateServiceEntry(ReminderWebService webService, Reminder reminder) {
            owner = webService;
            service = reminder;
        }

        @Override
        public void call(Subscriber<? super Reminder> subscriber) {
            // Create uses POST on "/serviceentry/save", and the entry update in SaveServiceEntry uses PUT on
            // the same path. The subscriber is handed to the request.
            owner.callMethod(new GsonRequest(Request.Method.POST, owner.getEndpoint().getRemindersUrl() + "/serviceentry/save", owner.getGson().toJson(service), Reminder.class, subscriber, owner.getHeaders()));
        }
    }

    /**
     * Serves both getServiceEntry and the read step of updateServiceEntry, so changing this URL or
     * response class changes both operations.
     */
    private static class GetServiceEntry implements Observable.OnSubscribe<Reminder> {

        final ReminderWebService owner;
        final String serviceEntryId;

        GetServiceEntry(ReminderWebService webService, String s) {
            owner = webService;
            serviceEntryId = s;
        }

        @Override
        public void call(Subscriber<? super Reminder> subscriber) {
            // The id is appended as given, so id "42" reads ".../serviceentry/42".
            owner.callMethod(new GsonRequest(Request.Method.GET, owner.getEndpoint().getRemindersUrl() + "/serviceentry/" + serviceEntryId, Reminder.class, subscriber, owner.getHeaders()));
        }
    }

    private static class GetServiceEntriesList implements Observable.OnSubscribe<RemindersList> {

        final ReminderWebService owner;
        final String page;

        GetServiceEntriesList(ReminderWebService webService, String s) {
            owner = webService;
            page = s;
        }

        @Override
        public void call(Subscriber<? super RemindersList> subscriber) {
            // For example, page "1" requests ".../serviceentry/list/page-1".
            owner.callMethod(new GsonRequest(Request.Method.GET, owner.getEndpoint().getRemindersUrl() + "/serviceentry/list/page-" + page, RemindersList.class, subscriber, owner.getHeaders()));
        }
    }

    private static class DeleteServiceEntry implements Observable.OnSubscribe<Reminder> {

        final ReminderWebService owner;
        final String serviceEntryId;

        DeleteServiceEntry(ReminderWebService webService, String s) {
            owner = webService;
            serviceEntryId = s;
        }

        @Override
        public void call(Subscriber<? super Reminder> subscriber) {
            // Same URL as the read in GetServiceEntry. Only the code, 3 here and 0 there, tells the two requests
            // apart.
            owner.callMethod(new GsonRequest(Request.Method.DELETE, owner.getEndpoint().getRemindersUrl() + "/serviceentry/" + serviceEntryId, Reminder.class, subscriber, owner.getHeaders()));
        }
    }

    /**
     * Used as the flatMap function of updateServiceEntry. Every Reminder the read emits gets its
     * own SaveServiceEntry Observable, with the caller's Reminder held here as the source of the
     * new values.
     */
    private static class UpdateServiceEntry implements Func1<Reminder, Observable<Reminder>> {

        final ReminderWebService owner;
        final Reminder service;

        UpdateServiceEntry(ReminderWebService webService, Reminder updated) {
            owner = webService;
            service = updated;
        }

        @Override
        public Observable<Reminder> call(Reminder reminderFromWs) {
            // Creating this Observable sends nothing. The PUT is sent only when flatMap subscribes
            // to it, which runs SaveServiceEntry.call.
            return Observable.create(new SaveServiceEntry(this, reminderFromWs));
        }

        private static class SaveServiceEntry implements Observable.OnSubscribe<Reminder> {

            final UpdateServiceEntry parent;
            final Reminder reminderFromWs;

            SaveServiceEntry(UpdateServiceEntry outer, Reminder reminder) {
                parent = outer;
                reminderFromWs = reminder;
            }

            @Override
            public void call(Subscriber<? super Reminder> subscriber) {
                // The read reminder is changed in place, so any field other than note, date,
                // mileage and service types keeps the server's value, while those four take
                // whatever the caller's reminder returns from its getters.
                reminderFromWs.setNote(parent.service.getNote());
                reminderFromWs.setDate(parent.service.getDate());
                reminderFromWs.setMileage(parent.service.getMileage());
                reminderFromWs.setServiceTypes(parent.service.getServiceTypes());

                // The URL carries no id, so the body is the merged reminder itself. This uses PUT,
                // where create uses POST on the same path.
                parent.owner.callMethod(new GsonRequest(Request.Method.PUT, parent.owner.getEndpoint().getRemindersUrl() + "/serviceentry/save", parent.owner.getGson().toJson(reminderFromWs), Reminder.class, subscriber, parent.owner.getHeaders()));
            }
        }
    }

    /**
     * Holds the DTO until subscription, when call serializes it, so later changes to the same
     * object before subscribe are sent.
     */
    private static class CreateServiceReminder implements Observable.OnSubscribe<Reminder> {

        final ReminderWebService owner;
        final ServiceReminderDto dto;

        CreateServiceReminder(ReminderWebService webService, ServiceReminderDto serviceReminderDto) {
            owner = webService;
            dto = serviceReminderDto;
        }

        @Override
        public void call(Subscriber<? super Reminder> subscriber) {
            // Unlike createServiceEntry, the body is the DTO rather than a Reminder. It is sent with
            // POST to "/servicereminder/save".
            owner.callMethod(new GsonRequest(Request.Method.POST, owner.getEndpoint().getRemindersUrl() + "/servicereminder/save", owner.getGson().toJson(dto), ServiceReminderDto.class, subscriber, owner.getHeaders()));
        }
    }

    private static class GetServiceReminder implements Observable.OnSubscribe<Reminder> {

        final ReminderWebService owner;
        final String serviceReminderId;

        GetServiceReminder(ReminderWebService webService, String s) {
            owner = webService;
            serviceReminderId = s;
        }

        @Override
        public void call(Subscriber<? super Reminder> subscriber) {
            // This is the same request as ReadServiceReminderToUpdate, which updateServiceReminder uses as its read step. A
            // null id yields "/servicereminder/null".
            owner.callMethod(new GsonRequest(Request.Method.GET, owner.getEndpoint().getRemindersUrl() + "/servicereminder/" + serviceReminderId, RemindersList.class, subscriber, owner.getHeaders()));
        }
    }

    private static class GetServiceRemindersList implements Observable.OnSubscribe<RemindersList> {

        final ReminderWebService owner;
        final String page;

        GetServiceRemindersList(ReminderWebService webService, String s) {
            owner = webService;
            page = s;
        }

        @Override
        public void call(Subscriber<? super RemindersList> subscriber) {
            // For example, page "3" requests ".../servicereminder/list/page-3"; a null page
            // becomes "page-null".
            owner.callMethod(new GsonRequest(Request.Method.GET, owner.getEndpoint().getRemindersUrl() + "/servicereminder/list/page-" + page, RemindersList.class, subscriber, owner.getHeaders()));
        }
    }

    private static class DeleteServiceReminder implements Observable.OnSubscribe<Reminder> {

        final ReminderWebService owner;
        final String serviceReminderId;

        DeleteServiceReminder(ReminderWebService webService, String s) {
            owner = webService;
            serviceReminderId = s;
        }

        @Override
        public void call(Subscriber<? super Reminder> subscriber) {
            // Shares its URL with the read in GetServiceReminder and the write in SaveServiceReminder. DELETE is its only difference
            // from the read.
            owner.callMethod(new GsonRequest(Request.Method.DELETE, owner.getEndpoint().getRemindersUrl() + "/servicereminder/" + serviceReminderId, RemindersList.class, subscriber, owner.getHeaders()));
        }
    }

    /**
     * Keeps serviceReminderId because the PUT path in SaveServiceReminder is built from it, not
     * from any id inside the reminder that the read returns.
     */
    private static class UpdateServiceReminder implements Func1<Reminder, Observable<Reminder>> {

        final ReminderWebService owner;
        final Reminder reminder;
        final String serviceReminderId;

        UpdateServiceReminder(ReminderWebService webService, Reminder updated, String s) {
            owner = webService;
            reminder = updated;
            serviceReminderId = s;
        }

        @Override
        public Observable<Reminder> call(Reminder reminderFromWs) {
            // As with SaveServiceEntry, the write runs only when flatMap subscribes to the
            // returned Observable.
            return Observable.create(new SaveServiceReminder(this, reminderFromWs));
        }

        private static class SaveServiceReminder implements Observable.OnSubscribe<Reminder> {

            final UpdateServiceReminder parent;
            final Reminder reminderFromWs;

            SaveServiceReminder(UpdateServiceReminder outer, Reminder reminder) {
                parent = outer;
                reminderFromWs = reminder;
            }

            @Override
            public void call(Subscriber<? super Reminder> subscriber) {
                // These four setters mirror those in SaveServiceEntry. The body therefore carries
                // the server's record with only date, service types, mileage and note replaced by
                // the caller's values.
                reminderFromWs.setDate(parent.reminder.getDate());
                reminderFromWs.setServiceTypes(parent.reminder.getServiceTypes());
                reminderFromWs.setMileage(parent.reminder.getMileage());
                reminderFromWs.setNote(parent.reminder.getNote());

                // Writes with PUT to the reminder's own path; for example, id "7" gives
                // "/servicereminder/7".
                parent.owner.callMethod(new GsonRequest(Request.Method.PUT, parent.owner.getEndpoint().getRemindersUrl() + "/servicereminder/" + parent.serviceReminderId, parent.owner.getGson().toJson(reminderFromWs), RemindersList.class, subscriber, parent.owner.getHeaders()));
            }
        }
    }

    /**
     * Its emission becomes the reminderFromWs argument of UpdateServiceReminder.call, so whatever
     * the request delivers here is the record that gets merged and written back.
     */
    private static class ReadServiceReminderToUpdate implements Observable.OnSubscribe<Reminder> {

        final ReminderWebService owner;
        final String serviceReminderId;

        ReadServiceReminderToUpdate(ReminderWebService webService, String s) {
            owner = webService;
            serviceReminderId = s;
        }

        @Override
        public void call(Subscriber<? super Reminder> subscriber) {
            // Read step of updateServiceReminder, identical to the request in GetServiceReminder. The subscriber is
            // signalled only by the request, never here.
            owner.callMethod(new GsonRequest(Request.Method.GET, owner.getEndpoint().getRemindersUrl() + "/servicereminder/" + serviceReminderId, RemindersList.class, subscriber, owner.getHeaders()));
        }
    }

    /**
     * Unlike the other nested classes, it answers locally, without building a GsonRequest or
     * calling callMethod.
     */
    private static class GetServiceTypes implements Observable.OnSubscribe<ServiceTypesList> {

        final ReminderWebService owner;

        GetServiceTypes(ReminderWebService webService) {
            owner = webService;
        }

        @Override
        public void call(Subscriber<? super ServiceTypesList> subscriber) {
            // Emits one item and completes synchronously inside subscribe, on the subscribing
            // thread, without touching the endpoint or headers.
            subscriber.onNext(VellerenLibrary.getInstance().getServicesList());
            subscriber.onCompleted();
        }
    }
}
