/*
 * Serves a vehicle's reminder data as RxJava observables by combining the local reminder database,
 * the reminder web service and the vehicle's mileage. Service types are fetched from the web
 * service, grouped into top-level types with their direct children, and kept in a cached
 * observable on the manager. Reminder reads come from the database and, when a vehicle id is
 * given, get the current kilometer reading from the injected MileageManager. Writes run their
 * database work only when the returned observable is subscribed.
 */
package de.velleren.common.library.managers;

import android.text.TextUtils;

import com.google.gson.Gson;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.managers.reminders.ReminderComponent;
import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.databaseservice.ReminderDatabaseService;
import de.velleren.common.library.managers.services.webservice.ReminderWebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.ServiceType;
import de.velleren.common.library.model.reminders.ServiceTypesList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

import timber.log.Timber;

public class ReminderManager extends BaseManager {

    final ReminderDatabaseService reminderDatabaseService;
    private final ReminderWebService reminderWebService;
    /**
     * Filled by the injection call in the constructor, not by a constructor argument;
     * callReminders and callReminderFromDbById depend on it.
     */
    @Inject
    MileageManager mMileageManager;
    /**
     * Null until the first callServiceTypes call, and null again after a failed fetch; otherwise
     * it holds the observable that replays the grouped map.
     */
    private Observable<Map<ServiceType, List<ServiceType>>> cachedServiceTypeObservable;

    public ReminderManager(WebService webService, DatabaseService databaseService, Gson gson) {
        super(webService, databaseService, gson);
        // Runs before the two service fields below are assigned, so the injected members,
        // mMileageManager among them, are set first.
        ReminderComponent.Producer.produce(LibraryModule.getInstance()).inject(this);

        this.reminderWebService = new ReminderWebService(webService);
        this.reminderDatabaseService = new ReminderDatabaseService(databaseService.getDatabase());
    }

    /**
     * Builds the request chain only on the first call. Later calls return the same cached
     * observable, so the service types are fetched at most once per manager unless a fetch fails.
     */
    public Observable<Map<ServiceType, List<ServiceType>>> callServiceTypes() {
        if (this.cachedServiceTypeObservable == null) {
            Observable<Map<ServiceType, List<ServiceType>>> innerObservable = reminderWebService.getServiceTypes()
                    .concatMap(new Func1<ServiceTypesList, Observable<? extends Map<ServiceType, List<ServiceType>>>>() {
                        @Override
                        public Observable<? extends Map<ServiceType, List<ServiceType>>> call(final ServiceTypesList serviceTypesList) {
                            return Observable.create(new Observable.OnSubscribe<Map<ServiceType, List<ServiceType>>>() {
                                @Override
                                public void call(Subscriber<? super Map<ServiceType, List<ServiceType>>> subscriber) {
                                    // Only a null list or null contents lead to onError; an empty
                                    // list passes this check and emits an empty map.
                                    if (serviceTypesList != null && serviceTypesList.getServiceTypes() != null) {
                                        Map<ServiceType, List<ServiceType>> servicesMap = new HashMap<>();
                                        try {
                                            Timber.d("MOTORDB serviceTypesList size: " + serviceTypesList.getServiceTypes().size());
                                        } catch (NullPointerException e) {
                                            Timber.e("MOTORDB serviceTypesList null: " + e.getMessage());
                                        }
                                        // Grouping depends on list order. Example: A (id 5, parent
                                        // 0), then B (id 7, parent 5), then C (id 9, parent 7)
                                        // gives {A: [B]}, because C's parent 7 is not a key in the
                                        // map.
                                        for (ServiceType serviceType : serviceTypesList.getServiceTypes()) {
                                            try {
                                                Timber.d("MOTORDB serviceType title: " + serviceType.getTitle());
                                            } catch (NullPointerException e) {
                                                Timber.e("MOTORDB serviceType null: " + e.getMessage());
                                            }
                                            // parent ids 0 and -1 mark a top-level service type
                                            if (serviceType.getParentId() == 0 || serviceType.getParentId() == -1) {
                                                servicesMap.put(serviceType, new ArrayList<ServiceType>());
                                            } else {
                                                // Searches only the top-level types already added,
                                                // so a child is added nowhere if its parent comes
                                                // later in the list or is itself a child.
                                                ServiceType serviceTypeById = getServiceTypeById(servicesMap.keySet(), serviceType.getParentId());
                                                if (serviceTypeById != null) {
                                                    servicesMap.get(serviceTypeById).add(serviceType);
                                                }
                                            }
                                        }
                                        try {
                                            Timber.d("MOTORDB servicesMap size: " + servicesMap.size());
                                        } catch (NullPointerException e) {
                                            Timber.e("MOTORDB servicesMap null: " + e.getMessage());
                                        }
                                        // Emits exactly one map and then completes, and cache()
                                        // replays this to later subscribers.
                                        subscriber.onNext(servicesMap);
                                        subscriber.onCompleted();
                                    } else {
                                        Timber.e("MOTORDB serviceTypesList == null or empty");
                                        // This error reaches the doOnError below, so the next
                                        // callServiceTypes call builds a new request chain.
                                        subscriber.onError(new NullPointerException());
                                    }
                                }
                            });
                        }
                    });

            // cache() subscribes to the chain once and replays its result to every subscriber. The
            // field is reset when the fetch fails, so the next call builds the chain again.
            this.cachedServiceTypeObservable = innerObservable.doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    cachedServiceTypeObservable = null;
                }
            }).cache();
        } else {
            Timber.d("cachedServiceTypeObservable not null, supposed to be cached!");
        }

        return this.cachedServiceTypeObservable;
    }

    public Observable<List<Reminder>> callReminders(final String vehicleId) {
        // The database read happens on each subscription, not when callReminders is called, and
        // any exception is passed on as onError.
        Observable<List<Reminder>> reminderFromDb = Observable.create(new Observable.OnSubscribe<List<Reminder>>() {
            @Override
            public void call(Subscriber<? super List<Reminder>> subscriber) {
                try {
                    List<Reminder> reminders = reminderDatabaseService.getReminders(vehicleId);
                    subscriber.onNext(reminders);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });

        // combineLatest emits once both sources have emitted, then again on each new mileage
        // value, applying that value to the same reminder list each time.
        return Observable.combineLatest(reminderFromDb,
                mMileageManager.getMileageForVehicle(vehicleId)
                        .defaultIfEmpty((Mileage) null),
                new Func2<List<Reminder>, Mileage, List<Reminder>>() {
                    @Override
                    public List<Reminder> call(List<Reminder> reminders, Mileage mileage) {
                        // Changes the reminder objects in place and always uses kilometers,
                        // whatever unit the mileage was recorded in.
                        if (mileage != null && reminders != null) {
                            int size = reminders.size();
                            for (int i = 0; i < size; i++)
                                reminders.get(i).setCurrentMileage(mileage.getMileage(Odometer.Unit.KILOMETER));
                        }
                        return reminders;
                    }
                });
    }

    /**
     * Reads one reminder by id from the database and, when a vehicle id is present, adds that
     * vehicle's current mileage to it in kilometers.
     */
    public Observable<Reminder> callReminderFromDbById(final long reminderId, String vehicleId) {
        Observable<Reminder> reminderFromDb = Observable.create(new Observable.OnSubscribe<Reminder>() {
            @Override
            public void call(Subscriber<? super Reminder> subscriber) {
                subscriber.onNext(reminderDatabaseService.getReminderById(reminderId));
                subscriber.onCompleted();
            }
        });

        // A null or empty vehicle id skips the mileage lookup, so the reminder is emitted without
        // a current mileage.
        if (!TextUtils.isEmpty(vehicleId)) {
            return Observable.combineLatest(reminderFromDb,
                    mMileageManager.getMileageForVehicle(vehicleId)
                            .defaultIfEmpty((Mileage) null),
                    new Func2<Reminder, Mileage, Reminder>() {
                        @Override
                        public Reminder call(Reminder reminder, Mileage mileage) {
                            if (mileage != null && reminder != null) {
                                reminder.setCurrentMileage(mileage.getMileage(Odometer.Unit.KILOMETER));
                            }
                            return reminder;
                        }
                    });
        }

        return reminderFromDb;
    }

    /**
     * Wraps the insert or update so it runs only on subscription, then emits the long value the
     * database service returns.
     */
    public Observable<Long> callReminderInsertOrUpdateToDb(final Reminder reminder, final String vehicleId) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                subscriber.onNext(reminderDatabaseService.insertOrUpdate(reminder, vehicleId));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same deferred pattern as callReminderInsertOrUpdateToDb, passing the fallback service type
     * through unchanged to the database service.
     */
    public Observable<Long> callReminderFromVehicleInsertOrUpdateToDb(final Reminder reminder, final String vehicleId, final ServiceType fallback) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                subscriber.onNext(reminderDatabaseService.addOrUpdateAutomaticReminder(reminder, vehicleId, fallback));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Linear scan that returns the first type with a matching id, or null for an empty set or no
     * match.
     */
    public ServiceType getServiceTypeById(Set<ServiceType> serviceTypes, long serviceTypeId) {
        for (ServiceType serviceType : serviceTypes) {
            if (serviceType.getId() == serviceTypeId) {
                return serviceType;
            }
        }
        return null;
    }

    /**
     * Passes the call straight to the database service and returns its observable unchanged.
     */
    public Observable<Integer> deleteAllByVid(String vid) {
        return reminderDatabaseService.deleteAllByVid(vid);
    }
}
