/*
 * Relays SyncStatus broadcasts into an RxJava stream: onReceive forwards each status to the
 * subscriber captured by the Observable from connectedSubscriber. Only one subscriber is kept, and
 * the stream never completes on its own. registerReceiver must run before any broadcast is
 * delivered.
 */
package de.velleren.common.library.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

public class SyncReceiver extends BroadcastReceiver {
    public static final String ACTION = "de.velleren.connected.sync.receiver";

    Subscriber subscriber = null;

    public void onReceive(Context context, Intent intent) {
        Log.i("SyncReceiver", "onReceive");
        SyncType syncType = null;
        try {
            // The sync type is read only for logging. A malformed extra throws during
            // deserialization and is caught, so the status is still forwarded.
            syncType = (SyncType) intent.getSerializableExtra(SyncType.SYNC_TYPE);
        } catch (RuntimeException e) {
            Log.w("SyncReceiver", "unreadable sync type", e);
        }
        Log.i("SyncReceiver", "syncType: " + syncType);
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            Object status = intent.getParcelableExtra(SyncStatus.class.getName());
            // A missing extra is forwarded as null, and a value of any other type is dropped.
            if (status == null || status instanceof SyncStatus)
                subscriber.onNext(status);
        }
    }

    public void registerReceiver(Context context) {
        Log.i("SyncReceiver", "register receiver");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(this, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregisterReceiver(Context context) {
        try {
            Log.w("SyncReceiver", "unregister receiver");
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            Timber.i(e, "unregisterReceiver");
            Log.e("SyncReceiver", "receiver is not registered!");
        }
    }

    public Observable<SyncStatus> connectedSubscriber() {
        // Unsubscribes the previous subscriber first, so that subscriber stops receiving statuses.
        if (subscriber != null && !subscriber.isUnsubscribed())
            subscriber.unsubscribe();
        return Observable.create(new Observable.OnSubscribe<SyncStatus>() {
            public void call(Subscriber<? super SyncStatus> _subscriber) {
                // Each subscription replaces the stored subscriber, so only the latest one
                // receives statuses.
                subscriber = _subscriber;
            }
        });
    }
}
