/*
 * Runs a vehicle trip while the engine is on, inside a trip state machine driven by a base state.
 * The constructor enables or disables GPS tracking, creates a new trip or continues the most
 * recent one, chooses a mileage strategy, and subscribes to engine-state, DTC,
 * distance-since-clear and mileage streams. A one-second loop on the main thread then builds a
 * trip sample on each tick, fills in mileage when the dongle has none, and updates distance,
 * speeds and times. It then saves the sample and publishes the trip. State is shared through
 * singletons such as MileageCalculationManager and TripTimeCalculation. When the engine turns off,
 * the trip is saved and control passes to TripIsStopState, and close() releases the subscriptions
 * and the helper objects.
 */
package de.velleren.common.library.dongle.tripstate;

import android.location.Location;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.CostProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.RecorderProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.EngineManager;
import de.velleren.common.library.dongle.EngineState;
import de.velleren.common.library.dongle.availablerequest.AvailableResponses;
import de.velleren.common.library.dongle.diaxreader.DiaxReader;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.dongle.dtc.DtcHandler;
import de.velleren.common.library.dongle.fuelCalculation.FuelConsumptionManager;
import de.velleren.common.library.dongle.fuelCalculation.FuelInformationProvider;
import de.velleren.common.library.dongle.mileageCalculation.MileageCalculation;
import de.velleren.common.library.dongle.mileageCalculation.MileageCalculationManager;
import de.velleren.common.library.dongle.mileageCalculation.MileageCalculationStrategyResolver;
import de.velleren.common.library.dongle.reminders.ReminderCollector;
import de.velleren.common.library.dongle.requests.DrivingRequestsCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.dongle.track.TripTimeCalculation;
import de.velleren.common.library.managers.TripCollectionManager;
import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.model.DistanceValue;
import de.velleren.common.library.model.SpeedValue;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.dongle.DtcDiax;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.tools.rx.DiaxStreamObserver;
import de.velleren.common.library.tools.rx.ErrorObserver;
import de.velleren.common.library.tools.rx.SubjectObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * A trip-inside state that registers itself with the base state and replaces itself through
 * iInsideState.changeState once the engine is reported off.
 */
public class TripIsStartState extends IManageTripInsideState {
    /**
     * Starts null, so the constructor always builds it and injects mMileageManager before any
     * observer or the tracking loop uses that field.
     */
    TripStateComponent component = null;

    /**
     * Running sum of clamped speeds in km/h, paired with avgSpeedCount; a continued trip rebuilds
     * the sum as average times count.
     */
    private double avgSpeed = 0;
    private long avgSpeedCount = 0;

    TripCollectionManager mTripCollectionManager;
    private final DiaxReader mDiaxReader;
    @Inject MileageManager mMileageManager;

    /**
     * The vehicle's distance-since-DTC-clear readings; current minus start gives the distance
     * driven this trip by that counter, for example 1215 − 1200 = 15.
     */
    double currentMileageSinceDtcCleared = 0;
    double startMileageSinceDtcCleared = 0;
    /**
     * Guards the one-time capture of startMileageSinceDtcCleared from the first
     * DistanceSinceDTCCLR response.
     */
    boolean isFirstTripSample = true;
    /**
     * The one-second sampling loop; startTracking replaces it and stopTracking or close cancels
     * it.
     */
    private Subscription mTrackingSubscription = null;
    /**
     * Holds the stream subscriptions made in the constructor, so close() can dispose them together
     * and then null the field.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    private FuelInformationProvider fuelProvider;
    private Location location;
    /**
     * Set by startTrackAsNewTrip and read by continueTrip; it decides whether createTrip reuses
     * the latest stored trip.
     */
    private boolean isTripContinue;

    final GarageVehicle garageVehicle;
    private final TripDataProvider tripDataProvider;
    private final CostProvider costProvider;
    final AccountDataProvider accountDataProvider;

    /**
     * A copy of the latest sample, taken before any GPS is stripped, kept so saveLastTripSample
     * can still store its position; null means no sample has been seen yet.
     */
    private TripSample mLastTripSample = null;
    /**
     * On a continued trip, the stored sample with mileage becomes the mileage baseline in the loop
     * when the dongle gives none.
     */
    boolean tripIsContinued = false;
    TripSample firstContinuedTripSample = null;
    private ReminderCollector reminderCollector;
    FuelConsumptionManager fuelCalculation;
    Trip trip;

    /**
     * Leaves every provider null and uses a trip with no vehicle id; it makes no subscriptions and
     * starts no tracking.
     */
    public TripIsStartState(){
        garageVehicle = null;
        tripDataProvider = null;
        costProvider = null;
        accountDataProvider = null;
        trip = new Trip(null);
        mDiaxReader = DiaxReader.getInstance();
    }

    /**
     * The order of steps matters: the providers and the continue flag must be set before
     * createTrip, and the trip must exist before FuelConsumptionManager receives it. The loop
     * starts only after all stream subscriptions exist.
     */
    public TripIsStartState(GarageVehicle garageVehicle,
                            ManageTripBaseState base,
                            TripCollectionManager tripCollectionManager,
                            TripDataProvider tripDataProvider,
                            CostProvider costProvider,
                            AccountDataProvider accountDataProvider,
                            ErrorProvider errorProvider,
                            boolean tripContinue) {
        mTripCollectionManager = tripCollectionManager;
        this.garageVehicle = garageVehicle;
        this.tripDataProvider = tripDataProvider;
        this.costProvider = costProvider;
        this.accountDataProvider = accountDataProvider;

        if (component == null) {
            component = TripStateComponent.Producer.produce(LibraryModule.getInstance());
            component.inject(this);
        }

        mDiaxReader = DiaxReader.getInstance();

        this.base = base;
        // Registering with the base makes iInsideState the base's current inside state, which the
        // engine-off observer later uses to switch to the stop state.
        if (base != null) {
            base.setiTripInsideState(this);
            iInsideState = base.getiTripInsideState();
        }

        // GPS stays enabled unless a known user lacks start/end permission; with no provider or no
        // current user it defaults to enabled.
        if(accountDataProvider!=null){
            AccountBase accountBase = accountDataProvider.getCurrentUserQuick();
            if (accountBase != null) {
                mTripCollectionManager.getTrackMgr().setGpsEnabled(accountBase.canUserHaveStartEnd());
            } else {
                mTripCollectionManager.getTrackMgr().setGpsEnabled(true);
            }
        } else {
            mTripCollectionManager.getTrackMgr().setGpsEnabled(true);
        }

        // Must run before createTrip, which reads the flag through continueTrip.
        startTrackAsNewTrip(tripContinue);

        Timber.d("vin EngineManager.getInstance().sendEngineState(new EngineState(true)");
        EngineManager.getInstance().sendEngineState(new EngineState(true));

        try {

            // Switches the dongle request loop to driving requests; a failure is only logged and
            // construction goes on.
            RequestLoopManager.getInstance().setUp(new DrivingRequestsCommand());
        } catch (Exception e) {
            Timber.i(e, "TripIsStartState");
        }
        new RecorderProvider(VellerenLibrary.getInstance()).clearDatabase();

        // Resolves the mileage strategy before createTrip, whose continue branch writes distance
        // into MileageCalculationManager; createEmptyTrip resets and resolves it again.
        setupMileageCalculation();
        createTrip();

        fuelProvider = FuelInformationProvider.getInstance();
        // Only a new trip resets the fuel results, so a continued trip keeps its accumulated fuel
        // figures.
        if (!tripContinue) {
            fuelProvider.newFuelResultsBehavior();
        }

        // garageVehicle is dereferenced here and below, so this constructor needs a non-null
        // vehicle.
        reminderCollector = new ReminderCollector(garageVehicle.getVehicleId(), mDiaxReader.getResponseStream());

        fuelCalculation = new FuelConsumptionManager(fuelProvider, tripDataProvider, mDiaxReader.getResponseStream(), garageVehicle, trip);

        DongleLiveDataProvider.setTripState(true);
        // An engine-on state is ignored; engine-off persists the trip first, then hands the trip
        // UUID to TripIsStopState.
        subscription.add(EngineManager.getInstance().getCachedEngineState()
                .subscribe(new SubjectObserver<EngineState>("TripIsStartState") {
                    @Override
                    public void onNext(EngineState engineState) {
                        if (!engineState.isEngineOn()) {
                            updateTrip();
                            if (trip != null) {
                                iInsideState.changeState(new TripIsStopState(TripIsStartState.this.base, trip.getUserTripUUID()));
                            }
                        }
                    }
                }));
        subscription.add(mDiaxReader.getResponseStream().ofType(DiaxResponse.DTC.class).subscribe(new DiaxStreamObserver<DiaxResponse.DTC>("TripIsStartState DTC") {
            @Override
            public void onNext(DiaxResponse.DTC dtc) {
                // An empty DTC list records an OK health check at the current calculated mileage;
                // any code present removes that OK record for the vehicle.
                ArrayList<DtcDiax> errorList = new ArrayList<>(Arrays.asList(dtc.getDtcs()));
                DtcHandler.save(errorList, garageVehicle.getVehicleId(), errorProvider, mMileageManager);
                if (errorList.size() == 0) {
                    int mileage = MileageCalculationManager.getInstance().getMileage();
                    errorProvider.saveOkHealthCheck(System.currentTimeMillis(), garageVehicle.getVehicleId(), mileage);
                } else {
                    errorProvider.deleteOkHealthCheck(System.currentTimeMillis(), garageVehicle.getVehicleId());
                }
            }
        }));
        subscription.add(mDiaxReader.getResponseStream().ofType(DiaxResponse.DistanceSinceDTCCLR.class).subscribe(new DiaxStreamObserver<DiaxResponse.DistanceSinceDTCCLR>("TripIsStartState DTC_CLR") {
            @Override
            public void onNext(DiaxResponse.DistanceSinceDTCCLR distanceSinceDTCCLR) {
                // The value is refreshed on every response, while the baseline is taken only once,
                // from the first response.
                currentMileageSinceDtcCleared = distanceSinceDTCCLR.getValue();
                if(isFirstTripSample){
                    startMileageSinceDtcCleared = distanceSinceDTCCLR.getValue();
                    isFirstTripSample = false;
                }
            }
        }));

        // first() keeps only the first mileage response, which gives the fuel calculation its
        // starting odometer.
        subscription.add(mDiaxReader.getResponseStream().ofType(DiaxResponse.Mileage.class).first().subscribe(new DiaxStreamObserver<DiaxResponse.Mileage>("TripIsStartState mileage") {
            @Override
            public void onNext(DiaxResponse.Mileage mileage) {
                fuelCalculation.setMileage(mileage.getValue());
            }
        }));
        startTracking();
    }

    /**
     * Stops any previous loop first so two loops never feed the same trip.
     */
    private void startTracking() {
        stopTracking();
        mTripCollectionManager.start();
        // Seeding from the trip's sample counter keeps order numbers rising across a continued
        // trip.
        long tripSampleCounter = 0;
        if (trip != null) {
            tripSampleCounter = trip.getSampleCounter();
        }
        // Emits every second, counting on from the trip's sample counter
        mTrackingSubscription = Observable.interval(1L, TimeUnit.SECONDS).scan(tripSampleCounter, new Func2<Long, Long, Long>() {

            @Override
            public Long call(Long count, Long tick) {
                // The interval's tick value is ignored; only the accumulated count matters.
                return count + 1;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubjectObserver<Long>("TripIsStartState mTripCollectionManager") {
            @Override
            public void onNext(final Long orderNumber) {
                mTripCollectionManager.checkTracking();
                if (trip != null) {

                    final TripSample tripSample = mTripCollectionManager.getTripSample(trip.getUserTripUUID());
                    tripSample.setTripOrderNumber(orderNumber);
                    Timber.d("New sample with order number: " + orderNumber + " from trip with UUID:" + trip.getUserTripUUID());
                    try {
                        // Mileage falls back to an estimate when the dongle cannot request it or
                        // reports 0 or less.
                        if (MileageCalculationManager.getInstance() != null)  {
                            int mileage = tripSample.getDongleData().getMileage();
                            Timber.d("TripIsStartState MileageCalculationManager.getInstance() != null %s", mileage);
                            if ((!AvailableResponses.getInstance().canRequestFor(DiaxURI.MILEAGE) || mileage <= 0)) {
                                // The estimate is the baseline in meters plus the trip distance,
                                // for example 150000 + 2300 = 152300; a null baseline leaves only
                                // the trip distance.
                                Mileage m;
                                if (tripIsContinued) {
                                    if (firstContinuedTripSample != null && firstContinuedTripSample.getDongleData() != null) {
                                        m = new Mileage(firstContinuedTripSample.getDongleData());
                                        Timber.d("TripIsStartState getFirstTripSampleWithMileage");
                                    } else {
                                        m = mMileageManager.getLatestMileage(garageVehicle.getVehicleId());
                                        Timber.d("TripIsStartState FirstTripSampleWithMileage is null -> getLatestMileage");
                                    }
                                } else {
                                    m = mMileageManager.getLatestMileage(garageVehicle.getVehicleId());
                                    Timber.d("TripIsStartState getLatestMileage");
                                }

                                double mm = 0;
                                if (m != null) {
                                    mm = m.getMileage(Odometer.Unit.METER);
                                }
                                double trip_distance = trip.getDistance().getValue(DistanceValue.Unit.METER);
                                mm += trip_distance;
                                mileage = (int) mm;
                                Timber.d("TripIsStartState Mileage not available, used last known %s", mileage);
                                tripSample.getDongleData().setMileage(mileage);
                                tripSample.getDongleData().setTimestampMileage(new Timestamp().getMiliseconds());
                                tripSample.setVehicleId(garageVehicle.getVehicleId());

                                // In both branches the manager receives the mileage used for this
                                // sample.
                                MileageCalculationManager.getInstance().setVehicleMileage(mileage);
                            } else {
                                MileageCalculationManager.getInstance().setVehicleMileage(mileage);
                            }
                        }

                        // The start time is fixed once, on the first sample faster than 0.2. It
                        // uses the last distance-calculation time when that is known (not −1),
                        // otherwise the current time, and then marks the time as calculable.
                        if (!TripTimeCalculation.getInstance().isTimeCanBeCalculated()) {
                            if (tripSample.getDongleData().getSpeed() > 0.2) {
                                if (MileageCalculationManager.getInstance().isAvailable() && MileageCalculationManager.getInstance().getLastDistCalcTime() != -1) {
                                    trip.getStartAddress().setTimestamp(new Timestamp(MileageCalculationManager.getInstance().getLastDistCalcTime()));
                                } else {
                                    trip.getStartAddress().setTimestamp(new Timestamp());
                                }

                                if (MileageCalculationManager.getInstance().isAvailable()) {
                                    MileageCalculationManager.getInstance().setRecordingTime(trip.getStartAddress().getTimestamp().getMiliseconds());
                                }

                                TripTimeCalculation.getInstance().setLastAddedRecordTime(trip.getStartAddress().getTimestamp());
                                TripTimeCalculation.getInstance().setTimeCanBeCalculated(true);
                            }
                        }

                        // Save the sample, then update trip figures, then publish the trip, so the
                        // live stream sees this tick's values.
                        updateTripSample(tripSample);
                        updateTripInfo(tripSample);
                        updateLiveDashboard();

                        // When GPS storage is not allowed, the trip distance is rederived from the
                        // stored vehicle mileage. For example, 152300 − 150000 = 2300 m, applied
                        // only when the manager's mileage is above 0 and the difference is
                        // positive.
                        if(accountDataProvider.getCurrentUserQuick() != null && !accountDataProvider.getCurrentUserQuick().isGpsStorageAllowed()) {
                            Timber.d("TripIsStartState mMileageManager.getCurrentVehicleMileage()");
                            mMileageManager.getCurrentVehicleMileage()
                                    .first()
                                    .subscribe(new SubjectObserver<Mileage>("TripIsStarState vehicleMileageProvider.getCurrentVehicleMileage") {
                                        @Override
                                        public void onNext(Mileage mileage) {
                                            Timber.d("TripIsStartState mMileageManager.getCurrentVehicleMileage() onNext %s", mileage);
                                            double m = 0;
                                            if (mileage != null) {
                                                m = mileage.getMileage(Odometer.Unit.METER);
                                            }

                                            final int mileageMileageManager = MileageCalculationManager.getInstance().getMileage();
                                            double dist = 0;
                                            if (mileageMileageManager > 0)
                                                dist = m - mileageMileageManager;
                                            if (trip != null && dist > 0) {
                                                trip.setDistance(new DistanceValue(dist, DistanceValue.Unit.METER));
                                                MileageCalculationManager.getInstance().setDistance((int) dist);
                                            }
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        Timber.i(e, "TripIsStartState mTripCollectionManager onnext");
                    }
                }
            }
        });
    }

    /**
     * Stops the collection manager and cancels the loop; it does nothing extra when no loop is
     * running.
     */
    public void stopTracking() {
        mTripCollectionManager.stop();
        if (mTrackingSubscription != null && !mTrackingSubscription.isUnsubscribed()) {
            mTrackingSubscription.unsubscribe();
            mTrackingSubscription = null;
        }
    }

    private void startTrackAsNewTrip(boolean tripContinue) {
        isTripContinue = tripContinue;
    }

    /**
     * Fills the trip's start location and start mileage once each. Start mileage counts as unset
     * at −1 or 0 and is filled from the first positive dongle mileage, and each fill persists the
     * trip.
     */
    final void updateTripSample(TripSample tripSample) {
        if (trip.getStartAddress().getLocation() == null && accountDataProvider.getCurrentUserQuick() != null && accountDataProvider.getCurrentUserQuick().getTriplogConfiguration().isStartEndAllowed()) {
            trip.getStartAddress().setLocation(tripSample.getGps());
            updateTrip();
        }
        if(tripSample.getDongleData() != null && tripSample.getDongleData().getMileage() > 0) {
            if (trip.getStartAddress().getMileage(Odometer.Unit.METER) == -1 || trip.getStartAddress().getMileage(Odometer.Unit.METER) == 0) {
                trip.getStartAddress().setMileage(tripSample.getDongleData().getMileage(), Odometer.Unit.METER);
                updateTrip();
            }
        }

        // Only the first sample since construction, or since saveLastTripSample cleared the copy,
        // can count as the first sample with GPS.
        boolean firstSampleWithGps = false;
        if (mLastTripSample == null && tripSample.getGps() != null) {
            firstSampleWithGps = true;
        }
        // The copy is taken before the privacy step below, so it keeps the position even when the
        // saved sample loses it.
        mLastTripSample = new TripSample(tripSample);

        AccountBase currentUser = accountDataProvider.getCurrentUserQuick();
        // Users without route permission keep GPS only on the first GPS sample, and only when
        // start/end is allowed; every other sample is saved without a position.
        if (currentUser != null) {
            if (!currentUser.canUserHaveRoute()) {
                if (!currentUser.canUserHaveStartEnd() || !firstSampleWithGps) {
                    Timber.d("gps test clear gps");
                    tripSample.setGps(null);
                }
            }
        }

        if (tripSample.getGps() != null) {
            Timber.d("gps test save sample with gps");
        }

        // Saving is asynchronous and failures go to the ErrorObserver.
        base.getTripDataProvider().saveTripSample(tripSample, trip.getUserTripUUID()).subscribe(new ErrorObserver("saveSensorSample"));
    }

    /**
     * Updates the trip's speeds, distance, times, average and end mileage from one sample; it does
     * nothing when there is no trip.
     */
    public void updateTripInfo(TripSample tripSample) {
        if (trip != null) {
            double currentSpeed = tripSample.getDongleData().getSpeed();
            double avgTemp;
            // Negative speeds are clamped to 0 before they reach the max, average and time
            // calculations.
            if (currentSpeed < 0) {
                currentSpeed = 0;
            }

            trip.setLatestEngineSpeed(tripSample.getDongleData().getEngineSpeed());
            trip.setLatestSpeed(currentSpeed);

            TripTimeCalculation.getInstance().updateDrivingSpeed(currentSpeed);
            TripTimeCalculation.getInstance().updateEngineSpeed(tripSample.getDongleData().getEngineSpeed());

            // Distance comes from the manager's strategy, which is fed the GPS position when
            // present, the DTC-clear distance delta and a speed/time reading. The result sets both
            // the trip distance and the fuel distance.
            if (MileageCalculationManager.getInstance().isAvailable()) {
                MileageCalculationManager.getInstance().updateDistance(
                        tripSample.getGps() != null ? tripSample.getGps().getLatLng() : null,
                        currentMileageSinceDtcCleared - startMileageSinceDtcCleared,
                        new VehicleSpeedAndTimeReading(tripSample.getDongleData()));

                int dist = MileageCalculationManager.getInstance().getDistance();
                trip.setDistance(new DistanceValue(dist, DistanceValue.Unit.METER));
                fuelCalculation.setDistance(dist);
                fuelCalculation.setEngineSpeed(tripSample.getDongleData().getEngineSpeed());
            }

            // Max speed is tracked only when the user allows it; otherwise it is cleared on every
            // tick.
            if (accountDataProvider.getCurrentUserQuick() != null && accountDataProvider.getCurrentUserQuick().getTriplogConfiguration().isMaxSpeedAllowed()) {
                if (trip.getMaxSpeed() == null || currentSpeed > trip.getMaxSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR)) {
                    trip.setMaxSpeed(new SpeedValue(currentSpeed, SpeedValue.Unit.KILOMETERS_PER_HOUR));
                }
            } else {
                trip.setMaxSpeed(null);
                Timber.d("PrivacyByDesign isMaxSpeedAllowed = false -> max speed is set to null");
            }

            TripTimeCalculation.getInstance().updateEndTime(trip, new Timestamp(tripSample.getTimestamp().getMiliseconds()));

            if (trip.getAverageSpeed() != null) {
                avgTemp = trip.getAverageSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR);
            } else {
                avgTemp = 0;
            }

            // Counters advance only when the stored average is a finite number.
            if (!Double.valueOf(avgTemp).isNaN() && !Double.valueOf(avgTemp).isInfinite()) {
                avgSpeed += currentSpeed;
                avgSpeedCount++;
                trip.setSampleCounter(trip.getSampleCounter() + 1);
                if (MileageCalculationManager.getInstance().isAvailable()) {
                    long lastMileageCalcTime = MileageCalculationManager.getInstance().getLastDistCalcTime();
                    if (lastMileageCalcTime != -1) {
                        // Elapsed driving time is the last distance-calculation time minus the
                        // start time and the pause time, in milliseconds.
                        long fullCalcDistTime = lastMileageCalcTime - trip.getStartAddress().getTimestamp().getMiliseconds() - trip.getPauseTimeMillis();
                        if (fullCalcDistTime > 0) {
                            if (fullCalcDistTime > 0) {
                                // Meters × 3600 / milliseconds gives km/h; for example, 2300 m
                                // over 276000 ms gives 30 km/h.
                                avgTemp = trip.getDistance().getValue(DistanceValue.Unit.METER) * 3600 / (double) fullCalcDistTime;
                            } else {
                                avgTemp = 0;
                            }
                        } else {
                            Timber.d("fullCalcDistTime is negative " + fullCalcDistTime + " = " + lastMileageCalcTime + " - "
                                    + trip.getStartAddress().getTimestamp().getMiliseconds() + " - " + trip.getPauseTimeMillis());
                            avgTemp = 0;
                        }
                        // The average is capped at the trip's max speed when one is set.
                        if (trip.getMaxSpeed() != null && avgTemp > trip.getMaxSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR)) {
                            Timber.d("Fixed too high average speed from " + avgTemp + " to " + trip.getMaxSpeed());
                            avgTemp = trip.getMaxSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR);
                        }
                    } else {
                        avgTemp = 0;
                    }
                } else {
                    avgTemp = 0;
                }
                // A zero result leaves the stored average and count unchanged.
                if (avgTemp != 0) {
                    trip.setAverageSpeed(new SpeedValue(avgTemp, SpeedValue.Unit.KILOMETERS_PER_HOUR));
                    trip.setAvgSpeedCount(avgSpeedCount);
                }

                Timber.d("TripIsStartState tripTime: %s driving: %s standing: %s pause: %s distance: %s",
                        trip.getTripTime().getMiliseconds(),
                        trip.getDrivingTimeMillis(),
                        trip.getStandingTimeMillis(),
                        trip.getPauseTimeMillis(),
                        trip.getDistanceKm());
                Timber.d("new average speed is %s, speed %s, avgCount %s, avgTemp %s, sampleCount %s",
                        avgTemp, currentSpeed, avgSpeedCount, avgSpeed, trip.getSampleCounter());
            }

            // The end mileage is overwritten on every tick, so it ends up as the last sample's
            // value.
            double mileage = tripSample.getDongleData().getMileage();

            if (accountDataProvider.getCurrentUserQuick() != null && accountDataProvider.getCurrentUserQuick().getTriplogConfiguration().isStartEndAllowed()) {
                trip.getEndAddress().setMileage((int) mileage, Odometer.Unit.METER);
            }
        }
    }

    /**
     * Stores the retained last sample when it has GPS and start/end is allowed, then always clears
     * it, so the next sample can count as the first with GPS.
     */
    public void saveLastTripSample() {
        if (mLastTripSample != null && mLastTripSample.getGps() != null && accountDataProvider.getCurrentUserQuick() != null && accountDataProvider.getCurrentUserQuick().getTriplogConfiguration().isStartEndAllowed()) {
            Timber.d("gps test save last sample with gps");
            base.getTripDataProvider().saveTripSample(mLastTripSample, trip.getUserTripUUID()).subscribe(new ErrorObserver("saveSensorSample"));
        }
        mLastTripSample = null;
    }

    /**
     * Publishes the same trip object on each call, and only when the base has a live stream.
     */
    final void updateLiveDashboard() {
        if (trip != null) {
            PublishSubject<Trip> liveTripStream = base.getLiveTripStream();
            if (liveTripStream != null) {
                liveTripStream.onNext(trip);
            }
        }
    }

    /**
     * Resets the dongle values, then either reuses the first trip the provider returns for the
     * vehicle or starts an empty one. With continuing set but no vehicle, neither happens.
     */
    private void createTrip() {
        mTripCollectionManager.resetDongleValues();
        if (continueTrip()) {
            if (garageVehicle != null) {
                Trip lastTrip = getLastTrip(garageVehicle.getVehicleId());
                if (lastTrip != null) {
                    tripIsContinued = true;
                    if(tripDataProvider != null) {
                        firstContinuedTripSample = tripDataProvider.getFirstTripSampleWithMileage(lastTrip.getUserTripUUID());
                    } else {
                        Timber.d("firstContinuedTripSample not loaded... tripDataProvider == null");
                    }
                    trip = lastTrip;
                    trip.setCalculated(false);
                    // The running sum is rebuilt as average × count; for example, 50 km/h over 10
                    // samples gives 500.
                    avgSpeed = trip.getAverageSpeed() != null ? (trip.getAverageSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR) * trip.getAvgSpeedCount()) : 0;
                    avgSpeedCount = trip.getAvgSpeedCount();
                    Timber.i("trip continue avgTemp %s, avgSpeedCount %s", avgSpeed, avgSpeedCount);
                    Timber.i("pause time %s", trip.getPauseTime());
                    TripTimeCalculation.getInstance().continueTrip(trip);
                    Timber.i("pause time %s end time %s", trip.getPauseTime(), trip.getEndAddress().getTimestamp().getMiliseconds());
                    // Reseeding the manager with the stored distance makes new distance add onto
                    // it, and the recording time restarts at now.
                    MileageCalculationManager.getInstance().setDistance(
                            trip.getDistance().getValue(DistanceValue.Unit.METER));
                    MileageCalculationManager.getInstance().setRecordingTime(Calendar.getInstance().getTimeInMillis());
                    updateTrip();
                } else {
                    createEmptyTrip();
                }
            }
        } else {
            createEmptyTrip();
        }
    }

    /**
     * A new trip resets and re-resolves the mileage strategy, aligns the recording time with the
     * trip's start timestamp and restarts time tracking. It is persisted only when the triplog
     * configuration allows it.
     */
    private void createEmptyTrip() {
        if (garageVehicle != null) {
            tripIsContinued = false;
            firstContinuedTripSample = null;
            MileageCalculationManager.getInstance().resetMileageStrategy();
            setupMileageCalculation();
            trip = new Trip(garageVehicle.getVehicleId());
            MileageCalculationManager.getInstance().setRecordingTime(trip.getStartAddress().getTimestamp().getMiliseconds());
            TripTimeCalculation.getInstance().startNewTrip();
            trip.setFuelPrice(costProvider.getLastRefuelingPriceForVehicle(garageVehicle));
            if (accountDataProvider.getCurrentUserQuick() != null && accountDataProvider.getCurrentUserQuick().getTriplogConfiguration().isAllowed()) {
                base.getTripDataProvider().saveTrip(trip).observeOn(AndroidSchedulers.mainThread()).subscribe();
            }
        }
    }

    private boolean continueTrip() {
        return isTripContinue;
    }

    /**
     * Returns the first element of the provider's list for the vehicle, or null when the list is
     * null or empty.
     */
    private Trip getLastTrip(String vehicleID) {
        List<Trip> trips = tripDataProvider.getTripsByVehicleIdWithoudAsync(vehicleID);
        if (trips != null && !trips.isEmpty()) {
            return trips.get(0);
        } else {
            return null;
        }
    }

    /**
     * Passes the final distance step to the manager, only when it is available.
     */
    public void addLastDistance() {
        if (MileageCalculationManager.getInstance().isAvailable()) {
            MileageCalculationManager.getInstance().addLast();
        }
    }

    /**
     * Persists the trip asynchronously and observes the result on the main thread, with errors
     * logged by ErrorObserver.
     */
    public void updateTrip() {
        base.getTripDataProvider().updateTrip(trip)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver("updateDrivingSession"));
    }

    public String getTripUUID() {
        if(trip != null) {
            return trip.getUserTripUUID();
        }
        return null;
    }

    public Trip getTrip(){
        return trip;
    }

    /**
     * The strategy is chosen from whether system GPS is on, and only when none has been resolved
     * yet.
     */
    private void setupMileageCalculation() {
        if (!MileageCalculationManager.getInstance().isMileageStrategyResolved()) {
            MileageCalculation mileageCalculation = (new MileageCalculationStrategyResolver()).resolve(mTripCollectionManager.getTrackMgr().isSystemGpsOn());
            MileageCalculationManager.getInstance().setMileageStrategy(mileageCalculation);
        }
    }

    /**
     * Resets and re-resolves the strategy, then copies the old strategy's state into the new one
     * so the accumulated progress carries over.
     */
    public void switchMileageCalculationStrategy() {
        MileageCalculation oldCalculation = MileageCalculationManager.getInstance().getMileageCalculationStrategy();
        MileageCalculationManager.getInstance().resetMileageStrategy();

        setupMileageCalculation();

        MileageCalculationManager.getInstance().getMileageCalculationStrategy().copy(oldCalculation);
    }

    @Override
    public void close() throws IOException {
        if (mTrackingSubscription != null && !mTrackingSubscription.isUnsubscribed()) {
            mTrackingSubscription.unsubscribe();
            mTrackingSubscription = null;
        }

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        if(mTripCollectionManager != null){
            mTripCollectionManager.stop();
        }

        if (reminderCollector != null) {
            reminderCollector.close();
        }

        if (fuelCalculation != null) {
            fuelCalculation.close();
        }
    }
}
