/*
 * Bound service that hands the framework the binder of a single SyncAdapter shared across the
 * process. It also owns a process-wide SyncReceiver, registered for the life of the service.
 */
package de.velleren.common.library.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class SyncService extends Service {
    private static SyncAdapter syncAdapter = null;

    private static final Object lock = new Object();
    private static SyncReceiver syncReceiver = null;

    /**
     * Creates the shared receiver lazily, so callers can reach the same instance before or after
     * the service starts.
     */
    public static SyncReceiver getSyncReceiver() {
        if (syncReceiver == null) {
            syncReceiver = new SyncReceiver();
        }

        return syncReceiver;
    }

    public void onCreate() {
        if (syncReceiver == null) {
            syncReceiver = new SyncReceiver();
        }
        Log.d("SyncService", "onCreate");
        // The adapter is static, so it outlives service instances and is built only once.
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }

        syncReceiver.registerReceiver(getApplicationContext());
    }

    public void onDestroy() {
        Log.d("SyncService", "destroy service!");
        syncReceiver.unregisterReceiver(getApplicationContext());
        super.onDestroy();
    }

    public IBinder onBind(Intent intent) {
        Log.d("SyncService", "onBind");
        // onCreate runs before onBind, so the adapter is already set here.
        return syncAdapter.getSyncAdapterBinder();
    }
}
