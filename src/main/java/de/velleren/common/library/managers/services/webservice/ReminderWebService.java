package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.RemindersList;
import de.velleren.common.library.model.reminders.ServiceReminderDto;
import de.velleren.common.library.model.reminders.ServiceTypesList;

import rx.Observable;

/**
 * Each method returns an Observable built with create, so no request is sent until subscription
 * and every subscriber sends its own. Service entries live under "/serviceentry" and reminders
 * under "/servicereminder".
 */
public class ReminderWebService extends OAuthBaseWebService {

    public ReminderWebService(WebService webService) {
        super(webService);
    }

    public Observable<Reminder> createServiceEntry(final Reminder service) {
        return Observable.create(new ReminderWebService$1(this, service));
    }

    public Observable<Reminder> getServiceEntry(final String serviceEntryId) {
        return Observable.create(new ReminderWebService$2(this, serviceEntryId));
    }

    public Observable<RemindersList> getServiceEntriesList(final String page) {
        return Observable.create(new ReminderWebService$3(this, page));
    }

    public Observable<Reminder> deleteServiceEntry(final String serviceEntryId) {
        return Observable.create(new ReminderWebService$4(this, serviceEntryId));
    }

    /**
     * Reads the entry by id; $5 copies the caller's note, date, mileage and service types onto a
     * read reminder before saving it.
     */
    public Observable<Reminder> updateServiceEntry(final Reminder service, final String serviceEntryId) {
        return getServiceEntry(serviceEntryId).flatMap(new ReminderWebService$5(this, service));
    }

    public Observable<Reminder> createServiceReminder(final ServiceReminderDto dto) {
        return Observable.create(new ReminderWebService$6(this, dto));
    }

    public Observable<Reminder> getServiceReminder(final String serviceReminderId) {
        return Observable.create(new ReminderWebService$7(this, serviceReminderId));
    }

    public Observable<RemindersList> getServiceRemindersList(final String page) {
        return Observable.create(new ReminderWebService$8(this, page));
    }

    public Observable<Reminder> deleteServiceReminder(final String serviceReminderId) {
        return Observable.create(new ReminderWebService$9(this, serviceReminderId));
    }

    /**
     * Same read-then-write shape as updateServiceEntry: $11 is the read by id and $10 is the
     * write.
     */
    public Observable<Reminder> updateServiceReminder(final Reminder reminder, final String serviceReminderId) {
        return Observable.create(new ReminderWebService$11(this, serviceReminderId))
                .flatMap(new ReminderWebService$10(this, reminder, serviceReminderId));
    }


    /**
     * No request is made here; see $12.
     */
    public Observable<ServiceTypesList> getServiceTypes() {
        return Observable.create(new ReminderWebService$12(this));
    }
}
