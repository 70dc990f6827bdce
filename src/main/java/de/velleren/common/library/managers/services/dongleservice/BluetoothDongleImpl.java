/*
 * Implements BluetoothDongle over the default BluetoothAdapter taken at construction. Bond checks
 * scan the adapter's bonded devices by address or name prefix. pairWithDongle starts bonding,
 * polls the bonded set every 500 ms with a five-second limit per attempt, retries failed attempts
 * and turns a final failure into false. Bonding before KitKat and all unbonding go through
 * reflection on BluetoothDevice.
 */
package de.velleren.common.library.managers.services.dongleservice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import de.velleren.common.library.android.mome.PairingCommunicator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.internal.operators.OnSubscribeRedo;

import timber.log.Timber;

public class BluetoothDongleImpl implements BluetoothDongle {

    /**
     * getDefaultAdapter gives null on hardware without Bluetooth; only isBluetoothEnabled checks
     * for that, and the other methods expect a non-null adapter.
     */
    BluetoothAdapter btAdapter;

    public BluetoothDongleImpl() {
        btAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public Boolean isBluetoothEnabled() {
        return btAdapter != null && btAdapter.isEnabled();
    }

    @Override
    public void enableBluetooth() {
        btAdapter.enable();
    }

    @Override
    public void disableBluetooth() {
        btAdapter.disable();
    }

    @Override
    public List<BluetoothDevice> getDevicesInRange() {
        // The list is returned as created, with no entries; startDiscovery only begins an
        // asynchronous scan.
        List<BluetoothDevice> devicesInRange = new ArrayList<>();
        btAdapter.startDiscovery();
        return devicesInRange;
    }


    @Override
    public Boolean isDonglePaired(BluetoothDevice device) {
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        String address = device.getAddress();

        boolean isPaired = false;

        for (BluetoothDevice bdevice : pairedDevices) {
            // Address comparison ignores case, so "aa:bb…" and "AA:BB…" match.
            if (bdevice.getAddress().equalsIgnoreCase(address)) {
                isPaired = true;
                break;
            }
        }
        return isPaired;
    }

    @Override
    public Boolean isPairedWithDongleName(String dongleName) {
        //Get the list of bluetooth devices
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        boolean isPaired = false;
        //check if dongle is paired
        for (BluetoothDevice bdevice : pairedDevices) {
            String name = bdevice.getName();
            // A bonded device may report a null name, so it is skipped. A prefix match is enough:
            // a dongle named "ABC-1234" counts for dongleName "ABC".
            if (name != null && name.startsWith(dongleName)) {
                isPaired = true;
                break;
            }
        }
        return isPaired;
    }

    @Override
    public Observable<Boolean> pairWithDongle(final BluetoothDevice device, String passkey) {
        // Runs once per call, outside the Observable, so retried attempts reuse this passkey
        // without setting it again.
        PairingCommunicator.getInstance().setDefaultPasskey(passkey);
        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // On error the source is resubscribed up to five more times, and each resubscription runs
        // flatMap again, calling createBond anew. In the worst case about six five-second attempts
        // pass before false is emitted.
        return OnSubscribeRedo.retry(Observable.just(true)
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // start pairing
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            device.createBond();
                        } else {
                            createBondManually(device);
                        }

                        // wait for connection
                        return Observable.interval(500L, TimeUnit.MILLISECONDS).map(new Func1<Long, Boolean>() {
                            @Override
                            public Boolean call(Long aLong) {
                                boolean success = false;
                                Set<BluetoothDevice> bondedDevices = defaultAdapter.getBondedDevices();
                                for (BluetoothDevice btDevice : bondedDevices) {
                                    if (btDevice.getAddress().equals(device.getAddress())) {
                                        success = true;
                                        break;
                                    }
                                }
                                return success;
                            }
                        }).filter(new Func1<Boolean, Boolean>() {
                            @Override
                            public Boolean call(Boolean aBoolean) {
                                return aBoolean;
                            }
                        }).first().timeout(5L, TimeUnit.SECONDS);
                    }
                }), 5L).onErrorReturn(new Func1<Throwable, Boolean>() {
            @Override
            public Boolean call(Throwable throwable) {
                return false;
            }
        });
    }


    @Override
    public boolean unpairWithDongle(BluetoothDevice device) {
        boolean unpaired = false;
        // A device that is not BOND_BONDED, or is missing from the adapter's bonded set, gives
        // false without any unbond attempt.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
            for (BluetoothDevice bdevice : pairedDevices) {
                if (bdevice.getAddress().equals(device.getAddress())) {
                    unpaired = unbondManually(device);
                    break;
                }
            }
        }
        return unpaired;
    }

    @Override
    public void cancelDiscovery() {
        btAdapter.cancelDiscovery();
    }

    @Override
    public boolean isDiscovering() {
        return btAdapter.isDiscovering();
    }


    /**
     * Exceptions are only logged; a failed reflective call leaves no bond, so the polling in
     * pairWithDongle times out and the result becomes false.
     */
    final void createBondManually(BluetoothDevice device) {
        try {
            Method bondMethod = device.getClass().getMethod("createBond");
            bondMethod.invoke(device);
        } catch (Exception e) {
            Timber.i(e, "pairDevice");
        }
    }

    /**
     * True means only that the reflective removeBond call threw nothing; its return value is
     * ignored. Catching Throwable also absorbs errors such as a missing method.
     */
    public boolean unbondManually(BluetoothDevice device) {
        boolean result = false;
        try {
            Class classOfObject = Class.forName(BluetoothDevice.class.getCanonicalName());

            Method methodToCall = classOfObject.getMethod("removeBond");

            methodToCall.invoke(device);
            result = true;
        } catch (Throwable e) {
            Timber.i(e, "Error unbonding");
        }

        return result;
    }
}
