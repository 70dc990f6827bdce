/*
 * Tracks, in static fields shared by every instance, whether a token synchronization is running. A
 * started run counts as active for at most RETRY_TOTAL_TIME milliseconds after
 * startSynchronization, even if finishSynchronization is never called.
 */
package de.velleren.common.library.model.account;

import timber.log.Timber;

public class TokenHelper {

    private static TokenHelper instance;

    public static final long RETRY_DELAY = 1000;
    public static final long RETRY_TOTAL_TIME = 60000;

    protected static long timestamp;
    protected static boolean synchronizationStarted = false;

    public boolean isSynchronizationStarted() {
        // For example, a run started at t reports true until t + 59999 ms and false from t + 60000
        // ms on.
        return synchronizationStarted && (System.currentTimeMillis() - timestamp < RETRY_TOTAL_TIME);
    }

    public void startSynchronization() {
        Timber.d("[TOKEN] Synchronization started");
        timestamp = System.currentTimeMillis();
        synchronizationStarted = true;
    }

    public void finishSynchronization() {
        if (synchronizationStarted) {
            Timber.d("[TOKEN] Synchronization finished");
            synchronizationStarted = false;
        }
    }

    public static TokenHelper getInstance() {
        if (instance == null) {
            instance = new TokenHelper();
        }
        return instance;
    }
}
