/*
 * Fetches diagnostic trouble codes once. Subscribing switches the request loop to DtcCommandFast,
 * and the first DTC reply that is not missing is emitted. After that value, or after early
 * unsubscription, the loop switches to DrivingRequestsCommand. A 5-second timeout or any error
 * emits a single null instead, so a subscriber always receives exactly one value unless it
 * unsubscribes first.
 */
package de.velleren.common.library.dongle.availablerequest;

import de.velleren.common.library.dongle.diaxreader.DiaxReader;
import de.velleren.common.library.dongle.requests.DrivingRequestsCommand;
import de.velleren.common.library.dongle.requests.DtcCommandFast;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.model.diax.response.DiaxResponse;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class CheckDTC {
    /**
     * Created lazily by getInstance; callers share one inProcess flag through it.
     */
    private static CheckDTC instance;

    private CheckDTC() {
    }

    public static CheckDTC getInstance() {
        if (instance == null)
            instance = new CheckDTC();
        return instance;
    }

    /**
     * Set true when the loop switches to DtcCommandFast, and false when a DTC or the null fallback
     * arrives, or when the subscriber unsubscribes before either.
     */
    boolean inProcess;

    public boolean isInProcess() {
        return inProcess;
    }

    public Observable<DiaxResponse.DTC> checkDTC() {
        RequestLoopManager.getInstance().getReqCommand();
        return
                DiaxReader
                        .getInstance()
                        .getResponseStream()
                        .ofType(DiaxResponse.DTC.class)
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                Timber.d("CheckDTC doOnSubscribe");
                                // Runs when a subscriber attaches, before the response stream
                                // itself is subscribed.
                                inProcess = true;
                                RequestLoopManager.getInstance().setUp(new DtcCommandFast());
                            }
                        })
                        .filter(new Func1<DiaxResponse.DTC, Boolean>() { // ignore missing responses
                            @Override
                            public Boolean call(DiaxResponse.DTC dtc) {
                                // Missing replies do not end the wait; if only missing ones
                                // arrive, the timeout below ends it.
                                return !dtc.isMissing();
                            }
                        })
                        .first()
                        .timeout(5L, TimeUnit.SECONDS, Observable.just((DiaxResponse.DTC) null))
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends DiaxResponse.DTC>>() {
                            @Override
                            public Observable<? extends DiaxResponse.DTC> call(Throwable throwable) {
                                Timber.v(throwable, "check DTC");
                                return Observable.just((DiaxResponse.DTC) null);
                            }
                        })
                        .doOnNext(new Action1<DiaxResponse.DTC>() {
                            @Override
                            public void call(DiaxResponse.DTC dtc) {
                                inProcess = false;
                                RequestLoopManager.getInstance().setUp(new DrivingRequestsCommand());
                            }
                        })
                        .doOnUnsubscribe(new Action0() {
                            @Override
                            public void call() {
                                // Only an unsubscription before any value still finds the flag
                                // set, which keeps the loop from being switched a second time
                                // after doOnNext already did it.
                                if (inProcess) {
                                    inProcess = false;
                                    RequestLoopManager.getInstance().setUp(new DrivingRequestsCommand());
                                }
                            }
                        });
    }
}
