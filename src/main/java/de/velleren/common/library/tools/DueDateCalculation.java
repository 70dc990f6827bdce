/*
 * Estimates how long until a vehicle uses up a mileage limit: it reads the daily mileage records
 * of the last 90 days from the mileage check service, turns up to ten of them into an average
 * per-day rate inside a custom operator, and divides the limit by that rate. The operator keeps
 * its running totals in its own fields and emits a single rate when the source completes, falling
 * back to 50 when the data gives none. Errors from the service are logged and passed to the
 * subscriber.
 */
package de.velleren.common.library.tools;

import de.velleren.common.library.managers.services.databaseservice.MileageCheckService;
import de.velleren.common.library.model.misc.DailyMileage;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observers.Subscribers;

import timber.log.Timber;

/**
 * This is class that used for mileages due date calculation
 */
public class DueDateCalculation {

    private MileageCheckService mileageCheckService;

    public DueDateCalculation(MileageCheckService mileageCheckService) {

        this.mileageCheckService = mileageCheckService;
    }

    public Observable<Long> calculateEstimated(String vehicleId, final int limit) {

        final long now = System.currentTimeMillis();
        // last three month from now
        long after = now - TimeUnit.DAYS.toMillis(90);

        // take(10) bounds the average to the first ten records emitted and completes early, so the
        // completion handler still runs.
        return mileageCheckService.getMileagePerDay(vehicleId, after)
                .take(10)
                .lift(new Observable.Operator<Float, DailyMileage>() {
                    // These totals live on the operator object built once per calculateEstimated
                    // call, so all subscribers to the same returned observable share them and keep
                    // adding to them.
                    float mileagePerDayTotal = 0;
                    int count;
                    int rateCount;
                    DailyMileage previousMileage;

                    @Override
                    public Subscriber<? super DailyMileage> call(final Subscriber<? super Float> subscriber) {
                        return Subscribers.create(
                                new Action1<DailyMileage>() {
                                    @Override
                                    public void call(DailyMileage mileage) {
                                        count++;
                                        // Only the first record is stored, so each later record is
                                        // measured against that first one, not against its
                                        // neighbour.
                                        if (previousMileage == null) {
                                            previousMileage = mileage;
                                        } else {
                                            // Days are truncated, first timestamp minus current
                                            // one; e.g. a first record of 1000 and a record of 900
                                            // taken two days earlier gives (1000 - 900) / 2 = 50
                                            // per day.
                                            long daysBetween = TimeUnit.MILLISECONDS
                                                    .toDays(previousMileage.timestamp - mileage.timestamp);
                                            // Records less than a whole day from the first are
                                            // skipped to avoid dividing by zero, though they still
                                            // raise count.
                                            if (daysBetween != 0) {
                                                mileagePerDayTotal += (previousMileage.mileage - mileage.mileage) / daysBetween;
                                                rateCount++;
                                            }
                                        }
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Timber.i(throwable, "Due date calculation failed!");
                                        subscriber.onError(throwable);
                                    }
                                }, new Action0() {
                                    @Override
                                    public void call() {
                                        // With fewer than two records the default rate is 50. If
                                        // no rate was summed (no mileage change, or records less
                                        // than a day apart), the default rate of 50 is used too.
                                        if (count > 1) {
                                            try {
                                                if (mileagePerDayTotal == 0) {
                                                    float mileagePerDay = 50F;
                                                    subscriber.onNext(mileagePerDay);
                                                } else {
                                                    // rateCount is positive here, since a nonzero total
                                                    // needs at least one summed rate.
                                                    subscriber.onNext(mileagePerDayTotal / rateCount);
                                                }
                                            } catch (Throwable e) {
                                                subscriber.onError(e);
                                                // The return keeps onCompleted from following
                                                // onError.
                                                return;
                                            }
                                        } else {
                                            subscriber.onNext(50F);
                                        }
                                        subscriber.onCompleted();
                                    }
                                }
                        );
                    }
                })
                .map(new Func1<Float, Long>() {
                    @Override
                    public Long call(Float mileagePerDay) {
                        // Float division truncated toward zero: e.g. a limit of 1000 at 30 per day
                        // gives 33.33, emitted as 33.
                        return (long) (limit / mileagePerDay);
                    }
                });

    }
}
