/*
 * Wraps a BluetoothDongle to switch the adapter on and off, report whether it is on, and find,
 * pair and unpair devices. The constructor seeds a BehaviorSubject with the adapter state at
 * construction time. Once the caller registers the state-change receiver, each later on or off
 * broadcast is pushed into that subject. The search receiver likewise pushes each found device
 * into a PublishSubject, which getDevicesInRange appends after the dongle's own device list. The
 * caller owns both receivers: register and unregister are no-ops when already done.
 */
package de.velleren.common.library.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import de.velleren.common.library.managers.services.dongleservice.BluetoothDongle;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * Bluetooth on/off, the adapter state, device search and pairing with the dongle, on top of a
 * BluetoothDongle. State changes and found devices come from broadcast receivers that the caller
 * registers and unregisters.
 */
public class BluetoothManager {

    private final Context context;
    private final BluetoothDongle bluetoothDongle;

    /**
     * Replays its latest value to each new subscriber, so subscribers see the current state before
     * any change.
     */
    private final BehaviorSubject<Boolean> bluetoothState;
    /**
     * Emits only to current subscribers, so a device found before anyone subscribes is not
     * delivered later.
     */
    private final PublishSubject<BluetoothDevice> devicesInRange = PublishSubject.create();

    private BroadcastReceiver stateChangeReceiver;
    private BroadcastReceiver searchReceiver;

    public BluetoothManager(Context context, BluetoothDongle bluetoothDongle) {
        this.context = context;
        this.bluetoothDongle = bluetoothDongle;
        // isEnabled reads bluetoothDongle, so this line must stay after the field is assigned.
        this.bluetoothState = BehaviorSubject.create(isEnabled());
    }

    public boolean isEnabled() {
        return bluetoothDongle.isBluetoothEnabled();
    }

    public Observable<Void> enableBluetooth() {
        // Observable.create is lazy: the dongle call runs only on subscribe, and again for each
        // further subscription.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                bluetoothDongle.enableBluetooth();
                subscriber.onCompleted();
            }
        });
    }

    public Observable<Void> disableBluetooth() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                bluetoothDongle.disableBluetooth();
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits true when the adapter turns on and false when it turns off; the current state first.
     */
    public Observable<Boolean> getBluetoothState() {
        return bluetoothState.asObservable();
    }

    public void registerChangeStateReceiver() {
        // Without this guard, a second call would register another receiver, emitting each state
        // change twice and leaving the first receiver registered.
        if (stateChangeReceiver != null) {
            return;
        }
        stateChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra yields ERROR. Intermediate states such as turning on or turning
                // off match neither branch, so only the final on and off states are emitted.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    bluetoothState.onNext(true);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    bluetoothState.onNext(false);
                }
            }
        };
        context.registerReceiver(stateChangeReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void unregisterStateChangeReceiver() {
        if (stateChangeReceiver != null) {
            context.unregisterReceiver(stateChangeReceiver);
            // Clearing the field lets a later registerChangeStateReceiver create and register a
            // fresh receiver.
            stateChangeReceiver = null;
        }
    }

    public void registerSearchReceiver() {
        if (searchReceiver != null) {
            return;
        }
        searchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Timber.d("Bluetooth device found: %s", device);
                    // The subject never emits null, so subscribers need no null check.
                    if (device != null) {
                        devicesInRange.onNext(device);
                    }
                }
            }
        };
        context.registerReceiver(searchReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }

    /**
     * Starts a device search; each device found while the search receiver is registered is
     * emitted.
     */
    public Observable<BluetoothDevice> getDevicesInRange() {
        // A running discovery is cancelled first. The merged stream then emits the dongle's list,
        // followed by live finds. It does not complete on its own, because devicesInRange is never
        // completed here.
        if (bluetoothDongle.isDiscovering()) {
            bluetoothDongle.cancelDiscovery();
        }
        return Observable.from(bluetoothDongle.getDevicesInRange())
                .mergeWith(devicesInRange.asObservable());
    }

    public void unregisterSearchReceiver() {
        if (searchReceiver != null) {
            context.unregisterReceiver(searchReceiver);
            searchReceiver = null;
        }
        // Discovery is cancelled even when no search receiver was registered.
        bluetoothDongle.cancelDiscovery();
    }

    public boolean isDevicePaired(BluetoothDevice device) {
        return bluetoothDongle.isDonglePaired(device);
    }

    public boolean isDevicePairedWithDongleName(String dongleBluetoothName) {
        return bluetoothDongle.isPairedWithDongleName(dongleBluetoothName);
    }

    public Observable<Boolean> pairWithDevice(BluetoothDevice device, String passkey) {
        return bluetoothDongle.pairWithDongle(device, passkey);
    }

    public boolean unpairWithDevice(BluetoothDevice device) {
        return bluetoothDongle.unpairWithDongle(device);
    }
}
