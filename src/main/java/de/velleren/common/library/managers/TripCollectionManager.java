/*
 * Gathers trip data into TripSample objects from two live sources. Five Diax readings (engine
 * speed, vehicle speed, mileage, fuel level and fuel percent) are written into one shared
 * DongleData, each with its own timestamp. Location updates from the TrackMgr keep the latest GPS
 * fix. start() wires both streams and stop() tears them down. getTripSample() is polled to build
 * each sample, and on every call it also starts or stops the tracker to match the current
 * account's start/end permission.
 */
package de.velleren.common.library.managers;

import android.content.Context;
import android.location.Location;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.dongle.DrivingMgr;
import de.velleren.common.library.dongle.diaxreader.DiaxReader;
import de.velleren.common.library.dongle.mileageCalculation.MileageCalculationManager;
import de.velleren.common.library.dongle.track.TrackMgr;
import de.velleren.common.library.dongle.track.TripTimeCalculation;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.trip.DongleData;
import de.velleren.common.library.model.trip.Gps;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.tools.rx.DiaxStreamObserver;

import java.util.Calendar;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Takes care of collecting trip data (mileage, dongle data, gps data) and writes it to {@link TripSample}
 * objects.
 */
public class TripCollectionManager {
    private TrackMgr mTrackMgr = null;
    private AccountDataProvider mAccountDataProvider;

    /**
     * Latest fix from the location stream, replaced on every update; null after start() or stop()
     * until the first location arrives.
     */
    private Gps mGpsPoint = null;
    /**
     * Last fix copied into a sample by the change check in getTripSample; it gates whether
     * accounts without start/end get a GPS point.
     */
    private Gps mLastGpsPoint = null;

    /**
     * One instance for the manager's lifetime, overwritten field by field by the Diax handlers and
     * passed by reference to every sample; values persist until overwritten or cleared by
     * resetDongleValues.
     */
    DongleData mDongleData = null;
    /**
     * Holds all five Diax subscriptions so connectToDiaxStream and stop can drop them in one
     * unsubscribe.
     */
    private CompositeSubscription mDiaxSubscription;

    private Subscription mTrackSubscription = null;

    private DiaxReader mDiaxReader;
    private MockLocationManager mMockLocationManager = null;

    /**
     * Both ids stay null until their setters are called and are stamped on every sample built
     * afterwards.
     */
    private String userId = null;
    private String vehicleId = null;

    /**
     * Resolves the Diax reader and TrackMgr from their singletons and creates the one DongleData
     * instance that all later samples share.
     */
    public TripCollectionManager(Context context, AccountDataProvider accountDataProvider) {
        mAccountDataProvider = accountDataProvider;
        mDiaxReader = DiaxReader.getInstance();

        DrivingMgr drivingMgr = DrivingMgr.getInstance();
        mTrackMgr = drivingMgr.getTrackMgr();
        mDongleData = new DongleData();

        Timber.d("Initialized dongle data collector - values are written to single instance.");
    }

    /**
     * Clearing both fixes makes the first sample after start take the mLastGpsPoint == null
     * branch, so a fix left over from an earlier session is never reported.
     */
    public void start() {
        mGpsPoint = null;
        mLastGpsPoint = null;
        connectToDiaxStream();
        connectToTrackStream();
    }

    public void stop() {
        mGpsPoint = null;
        mLastGpsPoint = null;

        if (mTrackSubscription != null && !mTrackSubscription.isUnsubscribed()) {
            mTrackSubscription.unsubscribe();
        }
        if (mDiaxSubscription != null && !mDiaxSubscription.isUnsubscribed()) {
            mDiaxSubscription.unsubscribe();
        }
        if(mMockLocationManager != null){
            mMockLocationManager.shutdown();
        }
        // The tracker is stopped whatever the account type, even if this manager did not start it.
        mTrackMgr.stop();
    }

    private void connectToTrackStream() {

        // The tracker runs only for accounts allowed start/end, or with no cached user, and is not
        // restarted if already running. The location subscription below is created either way.
        if ((mAccountDataProvider.getCurrentUserQuick() == null || mAccountDataProvider.getCurrentUserQuick().canUserHaveStartEnd())
                && !mTrackMgr.isStarted()) {
            mTrackMgr.setGpsEnabled(true);
            mTrackMgr.start();
        }

        // Dropping the old subscription first keeps repeated calls from stacking several location
        // listeners that all write mGpsPoint.
        if (mTrackSubscription != null && !mTrackSubscription.isUnsubscribed()) {
            mTrackSubscription.unsubscribe();
        }
        mTrackSubscription = mTrackMgr.getLocationStream()
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        updateGpsPoint(location);
                    }
                });
    }

    private void connectToDiaxStream() {
        // Unsubscribing and building a new CompositeSubscription prevents a second start() from
        // doubling every handler.
        if (mDiaxSubscription != null && !mDiaxSubscription.isUnsubscribed()) {
            mDiaxSubscription.unsubscribe();
        }
        mDiaxSubscription = new CompositeSubscription();
        mDiaxSubscription.add(mDiaxReader.getResponseStream()
                .ofType(DiaxResponse.RPM.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.RPM>("RPM") {
                    @Override
                    public void onNext(DiaxResponse.RPM rpm) {
                        // A missing reading leaves the previous value and timestamp in place, so
                        // DongleData may hold an older value next to fresh ones.
                        if (!rpm.isMissing()) {
                            mDongleData.setEngineSpeed((int) rpm.getValue());
                            mDongleData.setTimestampEngineSpeed(Calendar.getInstance().getTimeInMillis());
                            // TripTimeCalculation gets the uncast reading, while DongleData stores
                            // the int-cast one.
                            TripTimeCalculation tripTimeCalculation = TripTimeCalculation.getInstance();
                            tripTimeCalculation.updateEngineSpeed(rpm.getValue());
                        }
                    }
                }));
        mDiaxSubscription.add(mDiaxReader.getResponseStream()
                .ofType(DiaxResponse.VehicleSpeed.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.VehicleSpeed>("VehicleSpeed") {
                    @Override
                    public void onNext(DiaxResponse.VehicleSpeed vehicleSpeed) {
                        if (!vehicleSpeed.isMissing()) {
                            mDongleData.setSpeed(vehicleSpeed.getValue());
                            mDongleData.setTimestampSpeed(Calendar.getInstance().getTimeInMillis());
                            TripTimeCalculation tripTimeCalculation = TripTimeCalculation.getInstance();
                            tripTimeCalculation.updateDrivingSpeed(vehicleSpeed.getValue());

                        }
                    }
                }));
        mDiaxSubscription.add(mDiaxReader.getResponseStream()
                .ofType(DiaxResponse.Mileage.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.Mileage>("Mileage") {
                    @Override
                    public void onNext(DiaxResponse.Mileage mileage) {
                        if (!mileage.isMissing()) {
                            mDongleData.setMileage((int) mileage.getValue());
                            mDongleData.setTimestampMileage(Calendar.getInstance().getTimeInMillis());
                            // Mileage goes to both DongleData and MileageCalculationManager, each
                            // as the same int-cast value.
                            MileageCalculationManager.getInstance().setVehicleMileage((int) mileage.getValue());
                        }
                    }
                }));

        mDiaxSubscription.add(mDiaxReader.getResponseStream()
                .ofType(DiaxResponse.FuelLevel.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.FuelLevel>("FuelLevel") {
                    @Override
                    public void onNext(DiaxResponse.FuelLevel fuelLevel) {
                        if (!fuelLevel.isMissing()) {
                            mDongleData.setFuelLevel(fuelLevel.getValue());
                            mDongleData.setTimestampFuelLevel(Calendar.getInstance().getTimeInMillis());
                        }
                    }
                }));
        mDiaxSubscription.add(mDiaxReader.getResponseStream()
                .ofType(DiaxResponse.FuelLevelPercent.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.FuelLevelPercent>("FuelLevelPercent") {
                    @Override
                    public void onNext(DiaxResponse.FuelLevelPercent fuelLevel) {
                        if (!fuelLevel.isMissing()) {
                            mDongleData.setFuelLevelPercent(fuelLevel.getValue());
                            mDongleData.setTimestampFuelLevelPercent(Calendar.getInstance().getTimeInMillis());
                        }
                    }
                }));
    }

    /**
     * Only latitude, longitude and speed are kept; a burst of updates between two samples leaves
     * only the last one.
     */
    final void updateGpsPoint(Location location) {
        mGpsPoint = new Gps(location.getLatitude(), location.getLongitude(), location.getSpeed());
    }

    /**
     * Creates a TripSample object with the user and vehicle ids and a gps point object along with
     * dongle data object, if values are set.
     *
     * @param sessionPhotoPath first value passed to the trip sample
     * @return trip sample object
     */
    public TripSample getTripSample(String sessionPhotoPath) {
        // The account is read again on every call, so a permission change takes effect at the next
        // sample: the tracker is started for start/end accounts or no cached user and stopped for
        // the rest.
        AccountBase account = mAccountDataProvider.getCurrentUserQuick();

        if (account == null || account.canUserHaveStartEnd()) {
            if (!mTrackMgr.isStarted()) {
                mTrackMgr.setGpsEnabled(true);
                mTrackMgr.start();
            }
        } else {
            if (mTrackMgr.isStarted()) {
                mTrackMgr.stop();
            }
        }

        // userId and vehicleId may still be null here if their setters were never called.
        TripSample tripSample = new TripSample(sessionPhotoPath, userId, vehicleId);

        // Accounts allowed start/end, or no cached user, always get the current fix, even if
        // unchanged or null.
        if (account == null || account.canUserHaveStartEnd()) {
            tripSample.setGps(mGpsPoint);
        }
        // Until a fix has been recorded, the current one (possibly null) is attached and
        // remembered; a null stays null, so the next call takes this branch again. Example: last
        // (52.1, 13.4) and current (52.1, 13.4) adds no GPS for other accounts; current (52.1,
        // 13.5) adds it and becomes the new last.
        if (mLastGpsPoint == null) {
            tripSample.setGps(mGpsPoint);
            mLastGpsPoint = mGpsPoint;
        } else if (mGpsPoint != null) {
            // Exact double comparison of coordinates only; a fix that differs only in speed counts
            // as unchanged.
            if (mGpsPoint.getLatitude() != mLastGpsPoint.getLatitude() || mGpsPoint.getLongitude() != mLastGpsPoint.getLongitude()) {
                tripSample.setGps(mGpsPoint);
                mLastGpsPoint = mGpsPoint;
            }
        }
        // The shared DongleData reference is attached to every sample.
        tripSample.setDongleData(mDongleData);

        return tripSample;
    }

    public TrackMgr getTrackMgr() {
        return mTrackMgr;
    }

    /**
     * Re-creates the location subscription only when it is missing or ended; unlike
     * connectToTrackStream, it never starts the tracker.
     */
    public void checkTracking() {
        if (mTrackSubscription == null || mTrackSubscription.isUnsubscribed()) {
            Timber.d("TripCollectionManager TriplogManager refresh subscription");
            mTrackSubscription = mTrackMgr.getLocationStream()
                    .subscribe(new Action1<Location>() {
                        @Override
                        public void call(Location location) {
                            updateGpsPoint(location);
                        }
                    });
        }
    }

    /**
     * Resets speed and mileage values, timestamps are set back to 0 (1970)
     */
    public void resetDongleValues() {
        mDongleData.setSpeed(0);
        mDongleData.setTimestampSpeed(0);
        mDongleData.setMileage(0);
        mDongleData.setTimestampMileage(0);
        Timber.d("Clearing dongle values from dongle data instance.");
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
