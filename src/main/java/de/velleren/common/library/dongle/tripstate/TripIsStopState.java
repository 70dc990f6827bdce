/*
 * Handles the stopped phase of a trip. The constructor registers this object as the base's inside
 * state, sends an engine-off state, ends the given trip in the background, sets up the engine and
 * vehicle speed request loop two seconds later on the main thread, and marks the live trip state
 * false. It then listens to the cached engine state, and once the engine reports on it hands over
 * to a fresh TripNotSetUpState. close ends that listener.
 */
package de.velleren.common.library.dongle.tripstate;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.dongle.EngineManager;
import de.velleren.common.library.dongle.EngineState;
import de.velleren.common.library.dongle.requests.EngineAndVehicleSpeedCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.dongle.track.TripTimeCalculation;
import de.velleren.common.library.model.SpeedValue;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.tools.rx.ErrorObserver;
import de.velleren.common.library.tools.rx.SubjectObserver;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class TripIsStopState extends IManageTripInsideState {

    /**
     * Holds the engine-state listener added in the constructor so close can end it.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    public TripIsStopState(ManageTripBaseState base, String currentTripId) {

        this.base = base;
        // iInsideState is read back from the base after registering, so it holds whatever the base
        // keeps as its current inside state.
        this.base.setiTripInsideState(TripIsStopState.this);
        iInsideState = this.base.getiTripInsideState();

        EngineState engineOffState = new EngineState();
        engineOffState.setEngineOn(false);
        Timber.d("vin EngineManager.getInstance().sendEngineState(new EngineState(false)");
        EngineManager.getInstance().sendEngineState(engineOffState);
        endTrip(currentTripId);
        // The request loop is set up only after a two-second delay on the main thread; this
        // subscription is not added to the composite, so close does not cancel it.
        Observable.just((Object) null)
                .delay(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        RequestLoopManager.getInstance().setUp(new EngineAndVehicleSpeedCommand());
                    }
                });
        DongleLiveDataProvider.setTripState(false);

        subscription.add(EngineManager.getInstance()
                .getCachedEngineState()
                .share()
                .subscribe(new SubjectObserver<EngineState>("TripIsStopState") {

                    @Override
                    public void onNext(EngineState engineState) {
                        // Only an engine-on event acts; engine-off events are ignored, so the
                        // state stays stopped until the engine restarts.
                        if (engineState.isEngineOn()) {
                            // The next state is initialised with the same base before the change,
                            // so it has already registered itself in the base as the current
                            // inside state.
                            TripNotSetUpState tripNotSetUpState = new TripNotSetUpState();
                            tripNotSetUpState.init(TripIsStopState.this.base);

                            iInsideState.changeState(tripNotSetUpState);
                        }
                    }
                })
        );
    }

    /**
     * Loads the trip by UUID, stamps its end time with now, persists the end, then looks up
     * addresses. Work runs on a new thread and results arrive on the main thread.
     */
    private void endTrip(String currentTripId) {
        TripIsStopState.this.base.getTripDataProvider().getTripByUUID(currentTripId)
                .flatMap(new Func1<Trip, Observable<Trip>>() {
                    @Override
                    public Observable<Trip> call(Trip trip) {
                        TripTimeCalculation.getInstance().endTrip(trip, new Timestamp());
                        return TripIsStopState.this.base.getTripDataProvider().endTrip(trip);
                    }
                })
                .flatMap(new Func1<Trip, Observable<Trip>>() {
                    @Override
                    public Observable<Trip> call(final Trip trip) {
                        return TripIsStopState.this.base.getTripDataProvider().findAddresses(trip)
                                .map(new Func1<Trip, Trip>() {
                                    @Override
                                    public Trip call(Trip tripAddress) {
                                        // A null address result keeps the trip from the previous
                                        // step, so the ended trip still reaches the observer.
                                        return tripAddress == null ? trip : tripAddress;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubjectObserver<Trip>("TripIsStopState end trip") {
                    @Override
                    public void onNext(Trip t) {
                        if (t != null) {
                            Timber.i("end trip uuid: %s", t.getUserTripUUID());
                            // A trip with no average speed, or 0 km/h, counts as no driving and is
                            // deleted, while 0.1 km/h keeps it.
                            if (t.getAverageSpeed() == null || t.getAverageSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR) <= 0.0) {
                                Timber.i("deleting trip. No actual driving. Trip UUID: %s", t.getUserTripUUID());
                                TripIsStopState.this.base.getTripDataProvider().deleteTrip(t).subscribe(new ErrorObserver("Error while deleting trip"));
                            }
                        }
                    }
                });
    }

    @Override
    public void close() {
        // The subscription stays after unsubscribing: a second close is a no-op, and what the
        // constructor still adds after a close is unsubscribed at once.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
