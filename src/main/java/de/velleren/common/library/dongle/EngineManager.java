/*
 * Derives an engine on/off state from the RPM responses of the DiaxReader stream and republishes
 * it as a cached, replaying value. The private constructor subscribes once, so the lazily created
 * singleton owns the only subscription this class sets up. Each RPM event may switch the cached
 * EngineState, and callers can also push a state directly or force it off. Subscribers of
 * getCachedEngineState get the latest state first, which starts as off.
 */
package de.velleren.common.library.dongle;

import de.velleren.common.library.dongle.diaxreader.DiaxReader;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.tools.rx.DiaxStreamObserver;

import rx.Observable;
import rx.internal.operators.OperatorAsObservable;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class EngineManager {
    /**
     * Counts missing RPM readings since the engine last switched on; present readings that do not
     * switch it on leave the count unchanged.
     */
    int failCounter;
    private final int FAIL_MAX = 3;
    private static EngineManager instance;
    final BehaviorSubject<EngineState> cachedEngineStateSubject;

    public static EngineManager getInstance() {
        if (instance == null) {
            instance = new EngineManager();
        }
        return instance;
    }

    private EngineManager() {
        // Seeded with a default off state, so getValue() in the observer below always has a value
        // and new subscribers first receive off.
        cachedEngineStateSubject = BehaviorSubject.create(new EngineState());
        final String TAG = "EngineManager";

        DiaxReader.getInstance()
                .getResponseStream()
                .ofType(DiaxResponse.RPM.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.RPM>(TAG) {
                    @Override
                    public void onNext(DiaxResponse.RPM event) {
                        // Switches on only on a transition: a present reading above the start-trip
                        // threshold while the cached state is off. Example: cached off, such a
                        // reading emits on and clears the counter; a second one goes to the else
                        // branch and emits nothing.
                        if (!event.isMissing() && !cachedEngineStateSubject.getValue().isEngineOn() && event.getValue() > DongleMgr.MINIMAL_ENGINE_VALUE_FOR_START_TRIP) {
                            Timber.d("vin cachedEngineStateSubject engine is ON");
                            cachedEngineStateSubject.onNext(new EngineState(true));
                            failCounter = 0;
                        } else {
                            if (event.isMissing()) {
                                failCounter++;
                                // Switches off once the missing count reaches FAIL_MAX (3) while
                                // on, e.g. three missing readings after switching on emit off on
                                // the third; later missing readings keep counting but emit nothing
                                // because the state is already off.
                                if (failCounter >= FAIL_MAX && cachedEngineStateSubject.getValue().isEngineOn()) {
                                    Timber.d("vin cachedEngineStateSubject engine is OFF");
                                    cachedEngineStateSubject.onNext(new EngineState(false));
                                }
                            }
                        }
                    }
                });
    }

    public void forceToEngineStop () {
        // Puts the counter past FAIL_MAX so the next missing reading still sees the limit reached;
        // off is emitted only if the engine is currently on.
        failCounter = FAIL_MAX + 1;
        if (cachedEngineStateSubject.getValue().isEngineOn()) {
            cachedEngineStateSubject.onNext(new EngineState(false));
        }
    }

    public void sendEngineState(EngineState engineState) {
        // Emits the given state as is, bypassing the RPM rules and leaving failCounter untouched.
        cachedEngineStateSubject.onNext(engineState);
    }

    public Observable<EngineState> getCachedEngineState() {
        // Hides the subject behind a plain Observable so callers cannot emit states through it.
        return cachedEngineStateSubject.lift(OperatorAsObservable.instance());
    }

}
