/*
 * Keeps reminder due dates in step with the vehicle's mileage. updateReminders chains an RxJava
 * pipeline in which each new mileage reading fetches that vehicle's reminders and selects the ones
 * still pending. For each of these it asks the mileage provider for the date by which the
 * remaining distance will be covered, writes that date into the reminder and stores it. The result
 * emits the Long that each store call yields.
 */
package de.velleren.connected.reminders;

import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.ReminderProvider;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.reminders.Reminder;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.internal.operators.OperatorDistinctUntilChanged;

public class ReminderUpdateMonitor {

    final ReminderProvider mReminderProvider;
    final MileageProvider mMileageProvider;

    public ReminderUpdateMonitor(ReminderProvider mReminderProvider, MileageProvider mMileageProvider) {
        this.mReminderProvider = mReminderProvider;
        this.mMileageProvider = mMileageProvider;
    }

    public Observable<Long> updateReminders() {
        // distinctUntilChanged skips a reading equal to the previous one, so a repeated reading
        // does not trigger another pass over the reminders.
        return mMileageProvider.getCurrentVehicleMileage().distinctUntilChanged()
                .filter(new Func1<Mileage, Boolean>() {
                    @Override
                    public Boolean call(Mileage mileage) {
                        // Readings that lack a vehicle id or have zero or negative kilometres are
                        // dropped, because the later steps need both.
                        return mileage != null && mileage.getMileage(Odometer.Unit.KILOMETER) > 0 && mileage.getVehicleId() != null;
                    }
                })
                .flatMap(new Func1<Mileage, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(final Mileage persistedMileage) {
                        // flatMap merges the inner streams, so output from successive readings may
                        // interleave.
                        return mReminderProvider.callReminders(persistedMileage.getVehicleId()).filter(new Func1<List<Reminder>, Boolean>() {
                            @Override
                            public Boolean call(List<Reminder> list) {
                                return list != null;
                            }
                        }).flatMap(new Func1<List<Reminder>, Observable<Reminder>>() {
                            @Override
                            public Observable<Reminder> call(List<Reminder> list) {
                                return Observable.from(list);
                            }
                        }).filter(new Func1<Reminder, Boolean>() {
                            @Override
                            public Boolean call(Reminder r) {
                                // Keeps only reminders whose estimated date is still in the future
                                // and whose record number is 0.
                                return r.getDateEstimated() != 0 && r.getDateEstimated() > System.currentTimeMillis() && r.getRecNo() == 0;
                            }
                        }).flatMap(new Func1<Reminder, Observable<Long>>() {
                            @Override
                            public Observable<Long> call(final Reminder r) {
                                // The distance left is the reminder's mileage minus the current
                                // kilometres, cast to int: a reminder at 30000 km with the car at
                                // 25500 km asks for the date 4500 km ahead.
                                return mMileageProvider.getEstimatedDate(persistedMileage
                                        .getVehicleId(), (int) (r.getMileage()
                                        - persistedMileage.getMileage(Odometer.Unit.KILOMETER))).flatMap(new Func1<Long, Observable<Long>>() {
                                    @Override
                                    public Observable<Long> call(Long l) {
                                        // The reminder object is changed in place before it is
                                        // persisted under the same vehicle id.
                                        r.setDateEstimated(l);
                                        return mReminderProvider.callReminderInsertOrUpdateToDb(r, persistedMileage.getVehicleId());
                                    }
                                });
                            }
                        });
                    }
                });
    }
}
