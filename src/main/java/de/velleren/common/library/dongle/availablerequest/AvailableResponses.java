/*
 * Tracks which Diax data points the connected dongle can answer, in one shared map.
 * getAvailableResponse switches the request loop to an availability check and merges the first AVS
 * reply into the map. It then switches to fuel-and-mileage requests, marks as not available each
 * of those whose replies come back missing, and optionally checks mileage. Unsubscribing switches
 * the loop to engine and vehicle speed requests. mapInProgress is raised during that run so
 * checkAvailableResponse can hold callers back until the map is complete, while canRequestFor and
 * the isXSupported methods read the same map directly.
 */
package de.velleren.common.library.dongle.availablerequest;

import de.velleren.common.library.dongle.diaxreader.DiaxReader;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.dongle.requests.CheckRequestsCommand;
import de.velleren.common.library.dongle.requests.EngineAndVehicleSpeedCommand;
import de.velleren.common.library.dongle.requests.FuelAndMileageCommand;
import de.velleren.common.library.dongle.requests.IRequestCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.model.mileage.Mileage;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.internal.operators.OnSubscribeDelaySubscriptionWithSelector;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class AvailableResponses {
    /**
     * Created lazily by getInstance; all users of getInstance share this object and therefore one
     * availableMap.
     */
    private static AvailableResponses instance;
    /**
     * Status per DiaxURI, seeded by setupRequestToMissing, overwritten by the AVS reply and
     * downgraded by missing fuel or mileage replies. checkAvailableResponse and
     * getRequestsResponseStatus hand out this same map object rather than a copy, so holders see
     * later changes.
     */
    HashMap<DiaxURI, AvailableStatus> availableMap = new HashMap<>(15);
    /**
     * True from subscription of getAvailableResponse until its final map is emitted or the
     * subscription ends; polled by checkAvailableResponse.
     */
    final AtomicBoolean mapInProgress = new AtomicBoolean(false);


    private AvailableResponses() {
    }

    public static AvailableResponses getInstance() {
        if (instance == null)
            instance = new AvailableResponses();
        return instance;
    }

    final void clearAvailableMap() {
        availableMap.clear();
    }

    /**
     * Seeds every DiaxURI. The seven listed URIs (engine speed, vehicle speed, DTC, EFR, MAF, MAP,
     * IAT) start as AVAILABLE and all others as NOT_AVAILABLE, so any URI the later AVS reply does
     * not mention keeps this default.
     */
    final void setupRequestToMissing() {
        for (DiaxURI uri : DiaxURI.values()) {
            if (!uri.equals(DiaxURI.ENGINE_SPEED) &&
                    !uri.equals(DiaxURI.VEHICLE_SPEED) &&
                    !uri.equals(DiaxURI.DTC) &&
                    !uri.equals(DiaxURI.EFR) &&
                    !uri.equals(DiaxURI.MAF) &&
                    !uri.equals(DiaxURI.MAP) &&
                    !uri.equals(DiaxURI.IAT)) {
                availableMap.put(uri, AvailableStatus.NOT_AVAILABLE);
            } else {
                availableMap.put(uri, AvailableStatus.AVAILABLE);
            }
        }
    }

    /**
     * Any stored status other than NOT_AVAILABLE, including NOT_CHECKED, allows the request. A URI
     * absent from the map, as before the first check, does not.
     */
    public boolean canRequestFor(DiaxURI diaxURI) {
        boolean canRequest = false;
        AvailableStatus availableStatus = availableMap.get(diaxURI);

        if (availableStatus != null && !availableStatus.equals(AvailableStatus.NOT_AVAILABLE))
            canRequest = true;

        // These three URIs are requestable whatever the map says, even when it is empty.
        if (!canRequest && (diaxURI.equals(DiaxURI.ENGINE_SPEED) || diaxURI.equals(DiaxURI.VEHICLE_SPEED)
                || diaxURI.equals(DiaxURI.ALL_AVAILABLE_LIST))) {
            canRequest = true;
        }

        return canRequest;
    }

    /**
     * Emits the current MILEAGE status once; this is null if no check has filled the map yet.
     */
    public Observable<AvailableStatus> isMileageSupported() {
        return Observable.just(availableMap.get(DiaxURI.MILEAGE));
    }

    public Observable<AvailableStatus> isDistanceTravelledSinceDtcClearedSupported() {
        return Observable.just(availableMap.get(DiaxURI.DISTANCE_TRAVELED_SINCE_DTCS_CLEARED));
    }

    /**
     * mapInProgress is read when this method is called, not at subscription. While a check runs,
     * subscription to the map is delayed until the selector emits. The selector ticks every 500 ms
     * and passes the first tick on which the flag is false. Example: a caller arriving 1.2 s
     * before the check ends receives the map on the next tick after that, at most about 500 ms
     * late.
     */
    public Observable<HashMap<DiaxURI, AvailableStatus>> checkAvailableResponse() {
        if (mapInProgress.get()) {
            // delay the subscription until the running check has finished
            return Observable.create(
                    new OnSubscribeDelaySubscriptionWithSelector<HashMap<DiaxURI, AvailableStatus>, Object>(
                            Observable.just(availableMap),
                            new Func0<Observable<Object>>() {
                                @Override
                                public Observable<Object> call() {
                                    return Observable
                                            .interval(500L, TimeUnit.MILLISECONDS)
                                            .filter(new Func1<Long, Boolean>() {
                                                @Override
                                                public Boolean call(Long aLong) {
                                                    return mapInProgress.get() == false;
                                                }
                                            })
                                            .map(new Func1<Long, Object>() {
                                                @Override
                                                public Object call(Long along) {
                                                    // The tick value is irrelevant; only the fact that a
                                                    // tick passed the filter releases the delayed
                                                    // subscription.
                                                    return new Object();
                                                }
                                            });
                                }
                            }
                    ));
        } else {
            return Observable.just(availableMap);
        }
    }

    public Observable<HashMap<DiaxURI, AvailableStatus>> getAvailableResponse(final String vehicleId) {
        // Captured only for the log lines; the loop is later switched to
        // EngineAndVehicleSpeedCommand, not back to this command.
        final IRequestCommand reqCommand = RequestLoopManager.getInstance().getReqCommand();
        Timber.d("AvailableResponses oldRequest: %s", reqCommand.getClass().getSimpleName());
        return
                DiaxReader
                        .getInstance()
                        .getResponseStream()
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // The flag is raised before the map is cleared, so a caller of
                                // checkAvailableResponse arriving now waits instead of receiving
                                // the emptied or merely seeded map. The seeding precedes the loop
                                // switch so the AVS reply is merged over a full set of defaults.
                                mapInProgress.set(true);
                                clearAvailableMap();
                                setupRequestToMissing();
                                Timber.d("AvailableResponses last request: %s", reqCommand.getClass().getSimpleName());
                                RequestLoopManager.getInstance().setUp(new CheckRequestsCommand());
                            }
                        })
                        .ofType(DiaxResponse.AVS.class)
                        .first()
                        .subscribeOn(Schedulers.newThread())
                        .map(new Func1<DiaxResponse.AVS, HashMap<DiaxURI, AvailableStatus>>() {
                            @Override
                            public HashMap<DiaxURI, AvailableStatus> call(DiaxResponse.AVS avs) {
                                return (avs != null) ? avs.getAsHashMap() : new HashMap<DiaxURI, AvailableStatus>();
                            }
                        })
                        .doOnNext(new Action1<HashMap<DiaxURI, AvailableStatus>>() {
                            @Override
                            public void call(HashMap<DiaxURI, AvailableStatus> availableHashMap) {
                                // AVS entries override the seeded defaults, and FUEL_LEVEL_PERCENT
                                // is then forced to NOT_AVAILABLE whatever AVS said. The emitted
                                // map is rewritten to a copy of the whole merged map, so it
                                // carries every URI and not just those AVS listed. Only after this
                                // does the loop switch to the fuel and mileage requests inspected
                                // below.
                                availableMap.putAll(availableHashMap);
                                availableMap.put(DiaxURI.FUEL_LEVEL_PERCENT, AvailableStatus.NOT_AVAILABLE);
                                availableHashMap.clear();
                                availableHashMap.putAll(availableMap);
                                RequestLoopManager.getInstance().setUp(new FuelAndMileageCommand());
                            }
                        })
                        .flatMap(new Func1<HashMap<DiaxURI, AvailableStatus>, Observable<HashMap<DiaxURI, AvailableStatus>>>() {
                            @Override
                            public Observable<HashMap<DiaxURI, AvailableStatus>> call(final HashMap<DiaxURI, AvailableStatus> map) {
                                return

                                        DiaxReader
                                                .getInstance()
                                                .getResponseStream()
                                                .collect(
                                                        new Func0<HashMap<DiaxURI, AvailableStatus>>() {
                                                            @Override
                                                            public HashMap<DiaxURI, AvailableStatus> call() {
                                                                return availableMap;
                                                            }
                                                        }
                                                        , new Action2<HashMap<DiaxURI, AvailableStatus>,
                                                        DiaxResponseBase>() {
                                                            @Override
                                                            public void call(HashMap<DiaxURI, AvailableStatus>
                                                                                     diaxURIAvailableStatusHashMap, DiaxResponseBase diaxResponseBase) {
                                                                // Only missing replies change anything, and only for
                                                                // these four types; replies that are present leave
                                                                // the status AVS gave.
                                                                if (diaxResponseBase.isMissing()) {
                                                                    Timber.d("AvailableResponses is missing %s", diaxResponseBase.getClass().getSimpleName());

                                                                    if (diaxResponseBase instanceof DiaxResponse.FuelLevel) {
                                                                        diaxURIAvailableStatusHashMap.put(DiaxURI.FUEL_LEVEL, AvailableStatus.NOT_AVAILABLE);
                                                                    } else if (diaxResponseBase instanceof DiaxResponse.FuelLevelPercent) {
                                                                        diaxURIAvailableStatusHashMap.put(DiaxURI.FUEL_LEVEL_PERCENT, AvailableStatus.NOT_AVAILABLE);
                                                                    } else if (diaxResponseBase instanceof DiaxResponse.FuelConsumption) {
                                                                        diaxURIAvailableStatusHashMap.put(DiaxURI.FUEL_AVG_CONSUMPTION, AvailableStatus.NOT_AVAILABLE);
                                                                    } else if (diaxResponseBase instanceof DiaxResponse.Mileage) {
                                                                        diaxURIAvailableStatusHashMap.put(DiaxURI.MILEAGE, AvailableStatus.NOT_AVAILABLE);
                                                                    } else {
                                                                        Timber.e("AvailableResponses unsupported response of class: %s", diaxResponseBase.getClass().getSimpleName());
                                                                    }
                                                                }
                                                            }
                                                        })
                                                .timeout(6L, TimeUnit.SECONDS, Observable.just(availableMap), AndroidSchedulers.mainThread())
                                                .flatMap(new Func1<HashMap<DiaxURI, AvailableStatus>, Observable<HashMap<DiaxURI, AvailableStatus>>>() {
                                                    @Override
                                                    public Observable<HashMap<DiaxURI, AvailableStatus>> call(final HashMap<DiaxURI, AvailableStatus> statusHashMap) {
                                                        // With a vehicleId, the map goes through
                                                        // CheckMileageValue.checkMileage and is re-emitted
                                                        // unchanged for each Mileage it emits; with null it
                                                        // passes straight through.
                                                        return (vehicleId == null) ?
                                                                Observable.just(statusHashMap)
                                                                :
                                                                CheckMileageValue.getInstance().checkMileage(vehicleId, statusHashMap)
                                                                        .map(new Func1<Mileage, HashMap<DiaxURI, AvailableStatus>>() {
                                                                            @Override
                                                                            public HashMap<DiaxURI, AvailableStatus> call(Mileage mileage) {
                                                                                return statusHashMap;
                                                                            }
                                                                        });
                                                    }
                                                })
                                                .doOnNext(new Action1<HashMap<DiaxURI, AvailableStatus>>() {
                                                    @Override
                                                    public void call(HashMap<DiaxURI, AvailableStatus> result) {
                                                        Timber.d("AvailableResponses map :%s", result.toString());
                                                        // Clearing the flag here lets callers waiting in
                                                        // checkAvailableResponse receive the finished map.
                                                        mapInProgress.set(false);
                                                    }
                                                })
                                                .subscribeOn(Schedulers.newThread());
                            }
                        })
                        .doOnUnsubscribe(new Action0() {
                            @Override
                            public void call() {
                                Timber.d("AvailableResponses doOnUnsubscribe to: %s", reqCommand.getClass().getSimpleName());
                                mapInProgress.set(false);
                                RequestLoopManager.getInstance().setUp(new EngineAndVehicleSpeedCommand());
                            }
                        });
    }

    public HashMap<DiaxURI, AvailableStatus> getRequestsResponseStatus() {
        return availableMap;
    }
}
