/*
 * Reads the vehicle's mileage from the dongle as an Rx stream. A call switches the request loop to
 * the fast mileage command. It then gets the mileage status, either by asking AvailableResponses
 * or from a map the caller passes. When that status is AVAILABLE, it waits up to five seconds for
 * the first non-missing mileage on the DiaxReader response stream. A value that arrives is wrapped
 * with the vehicle id, stored through the injected MileageManager and emitted; otherwise null is
 * emitted, and on unsubscribe the loop goes back to the engine and vehicle speed command.
 */
package de.velleren.common.library.dongle.availablerequest;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.dongle.diaxreader.DiaxReader;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.dongle.requests.EngineAndVehicleSpeedCommand;
import de.velleren.common.library.dongle.requests.MileageFastCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.mileage.Mileage;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

import timber.log.Timber;

public class CheckMileageValue {

    /*
     * -----------------------------------------------
     * Fields
     * -----------------------------------------------
     */

    @Inject
    MileageManager mMileageManager;
    /**
     * Lazily created singleton: getInstance builds it on the first call, and the constructor then
     * has CheckMileageComponent fill mMileageManager.
     */
    private static CheckMileageValue instance = null;


    /*
     * -----------------------------------------------
     * Others
     * -----------------------------------------------
     */

    private CheckMileageValue() {
        // Injection fills mMileageManager, which checkMileage uses to store every mileage it
        // emits.
        CheckMileageComponent.Producer.produce(LibraryModule.getInstance()).inject(this);
    }

    public static CheckMileageValue getInstance() {
        if (instance == null) {
            instance = new CheckMileageValue();
        }
        return instance;
    }

    /*
     * -----------------------------------------------
     * Request Logic
     * -----------------------------------------------
     */


    public Observable<Mileage> checkMileage(final String vehicleId) {

        // For each status map from AvailableResponses, emits either the stored Mileage or null.
        // The command switch below happens when this method is called, not when its result is
        // subscribed.
        RequestLoopManager.getInstance().getReqCommand();

        // setze anderes Command
        RequestLoopManager.getInstance().setUp(new MileageFastCommand());

        return AvailableResponses.getInstance().checkAvailableResponse()
                .flatMap(new Func1<HashMap<DiaxURI, AvailableStatus>, Observable<AvailableStatus>>() {
                    @Override
                    public Observable<AvailableStatus> call(HashMap<DiaxURI, AvailableStatus> envelope) {
                        // An absent MILEAGE key is treated like NOT_AVAILABLE, so the next step
                        // always gets a non-null status.
                        AvailableStatus status = envelope.get(DiaxURI.MILEAGE);
                        if (status == null) {
                            // TODO: error handling
                            status = AvailableStatus.NOT_AVAILABLE;
                        }
                        Timber.d("TEST checkMileage from filled map, status is '%s' ", status.name());
                        return Observable.just(status);
                    }
                })
                .flatMap(new Func1<AvailableStatus, Observable<DiaxResponse.Mileage>>() {
                    @Override
                    public Observable<DiaxResponse.Mileage> call(AvailableStatus status) {
                        Timber.d("TEST check mileage, handle status '%s' ", status.name());
                        Observable<DiaxResponse.Mileage> queryMileage;
                        // Only AVAILABLE starts a read; any other status yields a response marked
                        // missing, which the last step turns into null.
                        if (status == AvailableStatus.AVAILABLE) {
                            // value is available -> fetch it!
                            Timber.d("TEST check mileage wait for diax response ");
                            // Takes the first Mileage on the reader stream that is not missing. If
                            // none arrives within 5 seconds, the timeout switches to a single
                            // null, so the stream emits null instead of failing. Example: a
                            // missing response at 1 s is skipped and a valid one at 2 s is passed
                            // on; with no valid one by 5 s, null goes on.
                            queryMileage = DiaxReader.getInstance().getResponseStream()
                                    .ofType(DiaxResponse.Mileage.class)
                                    .filter(new Func1<DiaxResponse.Mileage, Boolean>() {
                                        @Override
                                        public Boolean call(DiaxResponse.Mileage mileage) {

                                            // TODO: react on missing, throw exception
                                            return !mileage.isMissing();
                                        }
                                    })
                                    .first()
                                    .timeout(5L, TimeUnit.SECONDS, Observable.just((DiaxResponse.Mileage) null))
                                    .first();

                        } else {
                            // Marked missing so the last step returns null and stores nothing.
                            DiaxResponse.Mileage mileage = new DiaxResponse.Mileage();
                            mileage.setMissing(true);
                            // TODO: react on missing, throw exception
                            queryMileage = Observable.just(mileage);
                        }
                        return queryMileage;

                    }
                })
                .flatMap(new Func1<DiaxResponse.Mileage, Observable<Mileage>>() {
                    @Override
                    public Observable<Mileage> call(DiaxResponse.Mileage mileage) {

                        // A null here comes from the five-second timeout fallback above.
                        if (mileage == null) {
                            Timber.d("TEST getMileage received null, timeout?");
                            return Observable.just((Mileage) null);
                        }

                        // TODO: react on missing, throw exception
                        // TODO: beim automatischen checkAvailableResponse sollten wir ein response speichern
                        if (!mileage.isMissing()) {
                            // The model is added to MileageManager before it is emitted, tagged
                            // with the caller's vehicleId.
                            Mileage mileageModel = new Mileage(mileage, vehicleId);
                            mMileageManager.addMileageEntry(mileageModel);
                            return Observable.just(mileageModel);
                        }
                        // Reached only for the response built in the non-AVAILABLE branch, since
                        // the AVAILABLE path filters missing responses out.
                        return Observable.just((Mileage) null);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Restores the engine and vehicle speed command when the subscriber
                        // unsubscribes; if the result is never subscribed, the mileage command set
                        // at the start stays active.
                        RequestLoopManager.getInstance().setUp(new EngineAndVehicleSpeedCommand());
                    }
                });
    }

    /**
     * Same pipeline as the one-argument overload, but the MILEAGE status comes from the caller's
     * map, so AvailableResponses is not asked.
     */
    public Observable<Mileage> checkMileage(final String vehicleId, final HashMap<DiaxURI, AvailableStatus> availableResponse) {

        RequestLoopManager.getInstance().getReqCommand();

        // setze anderes Command
        RequestLoopManager.getInstance().setUp(new MileageFastCommand());

        // Unlike the other overload, there is no NOT_AVAILABLE default here: the map must hold a
        // MILEAGE entry, because status.name() is called on it in the next step.
        return Observable.just(availableResponse.get(DiaxURI.MILEAGE))
                .flatMap(new Func1<AvailableStatus, Observable<DiaxResponse.Mileage>>() {
                    @Override
                    public Observable<DiaxResponse.Mileage> call(AvailableStatus status) {
                        Timber.d("TEST check mileage, handle status '%s' ", status.name());
                        Observable<DiaxResponse.Mileage> queryMileage;
                        if (status == AvailableStatus.AVAILABLE) {
                            // value is available -> fetch it!
                            Timber.d("TEST check mileage wait for diax response ");
                            queryMileage = DiaxReader.getInstance().getResponseStream()
                                    .ofType(DiaxResponse.Mileage.class)
                                    .filter(new Func1<DiaxResponse.Mileage, Boolean>() {
                                        @Override
                                        public Boolean call(DiaxResponse.Mileage mileage) {

                                            // TODO: react on missing, throw exception
                                            return !mileage.isMissing();
                                        }
                                    })
                                    .first()
                                    .timeout(5L, TimeUnit.SECONDS, Observable.just((DiaxResponse.Mileage) null))
                                    .first();

                        } else {
                            DiaxResponse.Mileage mileage = new DiaxResponse.Mileage();
                            mileage.setMissing(true);
                            // TODO: react on missing, throw exception
                            queryMileage = Observable.just(mileage);
                        }
                        return queryMileage;

                    }
                })
                .flatMap(new Func1<DiaxResponse.Mileage, Observable<Mileage>>() {
                    @Override
                    public Observable<Mileage> call(DiaxResponse.Mileage mileage) {

                        if (mileage == null) {
                            Timber.d("TEST getMileage received null, timeout?");
                            return Observable.just((Mileage) null);
                        }

                        // TODO: react on missing, throw exception
                        // TODO: beim automatischen checkAvailableResponse sollten wir ein response speichern
                        if (!mileage.isMissing()) {
                            Mileage mileageModel = new Mileage(mileage, vehicleId);
                            mMileageManager.addMileageEntry(mileageModel);
                            return Observable.just(mileageModel);
                        }
                        return Observable.just((Mileage) null);
                    }
                })


                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        RequestLoopManager.getInstance().setUp(new EngineAndVehicleSpeedCommand());
                    }
                });
    }
}
