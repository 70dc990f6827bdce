/*
 * Persists oil, battery and fuel readings from a stream of dongle responses into per-vehicle
 * status tables. The constructor opens five subscriptions on the same stream, one per response
 * class, filtered by type. Each one skips responses flagged as missing, stamps the stored entity
 * with the current wall-clock time, and passes it to the status service with the vehicle id given
 * at construction. All subscriptions share one composite, so a single close() stops every writer.
 * After close the listener cannot be restarted, and another vehicle needs a new instance.
 */
package de.velleren.common.library.dongle.diaxreader;

import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.managers.services.databaseservice.tables.VehicleStatusDatabaseService;
import de.velleren.common.library.model.carstatus.BatteryStatus;
import de.velleren.common.library.model.carstatus.FuelLevel;
import de.velleren.common.library.model.carstatus.OilStatus;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.tools.rx.DiaxStreamObserver;

import java.io.Closeable;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * This class subscribes to the diax stream in order to store the received oil, battery and fuel responses into the
 * matching database table for the connected vehicle's id.
 */
public class ConnectedCarResponseListener implements Closeable {
    /**
     * Holds all five subscriptions so close() can cancel them together; it is set to null after
     * unsubscribing, which turns any later close() into a no-op.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    /**
     * Subscribes to the diax stream.
     *
     * @param diaxStream            the diax stream
     * @param vehicleId             the vehicle id of the connected car
     * @param vehicleStatusService  the vehicle status service
     * @param errorProvider         the error provider
     * @param mileageManager        the mileage manager
     */
    public ConnectedCarResponseListener(final Observable<DiaxResponseBase> diaxStream, final String vehicleId,
                                        final VehicleStatusDatabaseService vehicleStatusService, final ErrorProvider
                                                errorProvider, final MileageManager mileageManager) {
        Timber.d("ConnectedCarResponseListener start");

        // ofType passes on only OilWarningLamp responses, already cast, so no other handler sees
        // this class; each block below follows the same pattern for its own response type.
        this.subscription.add(diaxStream.ofType(DiaxResponse.OilWarningLamp.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.OilWarningLamp>("ConnectedCarResponseListener " +
                        "OilWarningLamp") {
                    @Override
                    public void onNext(DiaxResponse.OilWarningLamp oilWarningLamp) {
                        if (!oilWarningLamp.isMissing()) {
                            Timber.d("ConnectedCarResponseListener oilWarningLamp");
                            // Lamp readings go through the same insertOrUpdateOilLevel call as the
                            // OilLevel readings below, with the same constant third argument 1, so
                            // both kinds land in the oil record for this vehicle.
                            OilStatus oilStatus = new OilStatus(System.currentTimeMillis(), oilWarningLamp
                                    .getValue(), 1);
                            vehicleStatusService.insertOrUpdateOilLevel(oilStatus, vehicleId);
                        }
                    }
                }));

        this.subscription.add(diaxStream.ofType(DiaxResponse.OilLevel.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.OilLevel>("ConnectedCarResponseListener OilLevel") {
                    @Override
                    public void onNext(DiaxResponse.OilLevel oilLevel) {
                        if (!oilLevel.isMissing()) {
                            Timber.d("ConnectedCarResponseListener oilLevel");
                            OilStatus oilStatus = new OilStatus(System.currentTimeMillis(), oilLevel.getValue(), 1);
                            vehicleStatusService.insertOrUpdateOilLevel(oilStatus, vehicleId);
                        }
                    }
                }));

        this.subscription.add(diaxStream.ofType(DiaxResponse.Battery.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.Battery>("ConnectedCarResponseListener Battery") {
                    @Override
                    public void onNext(DiaxResponse.Battery battery) {
                        if (!battery.isMissing()) {
                            Timber.d("ConnectedCarResponseListener battery");
                            // The battery value is stored as received with only the timestamp
                            // added; unlike the fuel handlers there is no range check.
                            BatteryStatus batteryStatus = new BatteryStatus(System.currentTimeMillis(), battery
                                    .getValue());
                            vehicleStatusService.insertOrUpdateBatteryStatus(batteryStatus, vehicleId);
                        }
                    }
                }));

        this.subscription.add(diaxStream.ofType(DiaxResponse.FuelLevelPercent.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.FuelLevelPercent>("ConnectedCarResponseListener " +
                        "FuelLevelPercent") {
                    @Override
                    public void onNext(DiaxResponse.FuelLevelPercent fuelLevelPercent) {
                        if (!fuelLevelPercent.isMissing()) {
                            // Only strictly positive values pass, so a 0 % reading is dropped and
                            // never stored, whereas the absolute FuelLevel handler below does
                            // store 0.
                            if (fuelLevelPercent.getValue() > 0) {
                                Timber.d("FuelLevelPercent diax stream invoked! Received following diax values: %f " +
                                        "with uri" +
                                        ": %s", fuelLevelPercent.getValue(), fuelLevelPercent.getUri());
                                FuelLevel fuelLevel = new FuelLevel(System.currentTimeMillis(), fuelLevelPercent
                                        .getValue());
                                vehicleStatusService.insertOrUpdateFuelLevelPercent(fuelLevel, vehicleId);
                            }
                        }
                    }
                }));

        this.subscription.add(diaxStream.ofType(DiaxResponse.FuelLevel.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.FuelLevel>("ConnectedCarResponseListener FuelLevel") {
                    @Override
                    public void onNext(DiaxResponse.FuelLevel fuelLevel) {
                        if (!fuelLevel.isMissing()) {
                            // Non-negative values pass: a reading of -1 is discarded, while 0 (an
                            // empty tank) is written.
                            if (fuelLevel.getValue() >= 0) {
                                Timber.d("FuelLevel diax stream invoked! Received following diax values: %s with " +
                                        "uri: %s", fuelLevel.getValue(), fuelLevel.getUri());
                                // This uses the same FuelLevel model as percent readings but goes
                                // through insertOrUpdateFuelLevel instead of the percent method,
                                // so the two kinds are stored separately.
                                FuelLevel fuelLevelEntity = new FuelLevel(System.currentTimeMillis(), fuelLevel
                                        .getValue());
                                vehicleStatusService.insertOrUpdateFuelLevel(fuelLevelEntity, vehicleId);
                            }
                        }
                    }
                }));
    }

    @Override
    public void close() {
        Timber.d("ConnectedCarResponseListener end");
        // The null check covers a repeated close(), because the field is cleared after the first
        // call; isUnsubscribed avoids unsubscribing twice.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
