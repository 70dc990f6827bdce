/*
 * Stamps diagnostic trouble code records with a vehicle mileage in meters and passes them to the
 * error provider. save starts two separate subscriptions one after the other: one writes the
 * current vehicle's mileage into the list, the other sends the list to updateErrors, and neither
 * waits on the other. storeDtc chains the steps instead. It waits for a non-null mileage of the
 * given vehicle, then stamps the list, or records an OK health check when the list is empty. It
 * then calls updateErrors and turns any failure into false.
 */
package de.velleren.common.library.dongle.dtc;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.model.dongle.DtcDiax;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.tools.rx.ErrorObserver;
import de.velleren.common.library.tools.rx.SubjectObserver;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DtcHandler {

    public static int GENERATE_ERROR = 0;

    /**
     * Only the first mileage emitted is used, and a null one is dropped by the filter. An error
     * from the mileage source ends that subscription quietly as an empty stream. A null list is
     * skipped when stamping but is still handed to updateErrors.
     */
    public static void save(final ArrayList<DtcDiax> list, final String vehicleId, final ErrorProvider errorProvider, final MileageManager mileageManager) {
        mileageManager.getCurrentVehicleMileage().take(1).filter(new Func1<Mileage, Boolean>() {
            @Override
            public Boolean call(Mileage mileage) {
                return mileage != null;
            }
        }).onErrorResumeNext(Observable.<Mileage>empty()).subscribeOn(Schedulers.immediate()).subscribe(new SubjectObserver<Mileage>("DtcHandler vehicleMileageProvider.getCurrentVehicleMileage") {
            @Override
            public void onNext(Mileage mileage) {
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Timber.d("DtcHandler 1 Mileage: " + mileage.getMileage(Odometer.Unit.METER));
                        // Every record gets the same value, the mileage in meters cast to long, so
                        // any fraction of a meter is truncated.
                        list.get(i).setMileage((long) mileage.getMileage(Odometer.Unit.METER));
                    }
                }
            }
        });

        // The result of updateErrors is only watched for errors through ErrorObserver.
        errorProvider.updateErrors(list, vehicleId).subscribe(new ErrorObserver("DtcHandler save errorProvider.updateErrors"));

    }

    /**
     * first() takes the first non-null mileage for vehicleId. If none arrives within 5 seconds,
     * the timeout error is replaced by a single false. The same happens when the source completes
     * without a mileage or when a later step fails.
     */
    public static Observable<Boolean> storeDtc(final ArrayList<DtcDiax> list, final String vehicleId,
            final ErrorProvider errorProvider, final MileageManager mileageManager, final AccountDataProvider accountDataProvider) {
        return mileageManager.getMileageForVehicle(vehicleId).filter(new Func1<Mileage, Boolean>() {
            @Override
            public Boolean call(Mileage mileage) {
                return mileage != null;
            }
        }).first().timeout(5, TimeUnit.SECONDS).flatMap(new Func1<Mileage, Observable<ArrayList<DtcDiax>>>() {
            @Override
            public Observable<ArrayList<DtcDiax>> call(Mileage mileage) {
                if (list != null) {
                    // An empty list means no faults were reported, so an OK health check is saved
                    // with the current time in milliseconds, the current user's id and the mileage
                    // in meters cast to int. The empty list still goes on to updateErrors.
                    if (list.size() == 0) {
                        errorProvider.saveOkHealthCheck(System.currentTimeMillis(), vehicleId, accountDataProvider.getCurrentUserQuick().getUserId(),
                                (int) mileage.getMileage(Odometer.Unit.METER));
                    } else {
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            Timber.d("DtcHandler 2 Mileage: " + mileage.getMileage(Odometer.Unit.METER));
                            list.get(i).setMileage((long) mileage.getMileage(Odometer.Unit.METER));
                        }
                    }
                }
                // A null list passes through unchanged to updateErrors.
                return Observable.just(list);
            }
        }).flatMap(new Func1<ArrayList<DtcDiax>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(ArrayList<DtcDiax> list) {
                return errorProvider.updateErrors(list, vehicleId);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Throwable t) {
                return Observable.just(false);
            }
        });
    }

}
