/*
 * Declares the Bluetooth operations needed for a dongle: adapter on and off, discovery control,
 * bond checks by device or name, pairing with a passkey, and unpairing.
 */
package de.velleren.common.library.managers.services.dongleservice;

import android.bluetooth.BluetoothDevice;

import java.util.List;

import rx.Observable;

public interface BluetoothDongle {
    Boolean isBluetoothEnabled();

    void enableBluetooth();

    void disableBluetooth();

    List<BluetoothDevice> getDevicesInRange();

    Boolean isDonglePaired(BluetoothDevice device);

    Boolean isPairedWithDongleName(String dongleName);


    Observable<Boolean> pairWithDongle(BluetoothDevice device, String passkey);

    boolean unpairWithDongle(BluetoothDevice device);

    void cancelDiscovery();

    boolean isDiscovering();
}
