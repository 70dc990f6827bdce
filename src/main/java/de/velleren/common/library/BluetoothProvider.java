/*
 * Gives the app Bluetooth control by delegating to one BluetoothManager built with the library's
 * context and a BluetoothDongleImpl. Receivers are added and removed through paired register and
 * unregister calls, one pair for state changes and one for device search. Pairing with a dongle
 * also resets the shared dongle connection state.
 */
package de.velleren.common.library;

import android.bluetooth.BluetoothDevice;

import de.velleren.common.library.dongle.connectionstate.DongleConnectionState;
import de.velleren.common.library.managers.BluetoothManager;
import de.velleren.common.library.managers.services.dongleservice.BluetoothDongleImpl;

import rx.Observable;

public class BluetoothProvider {

    BluetoothManager bluetoothManager;

    public BluetoothProvider(VellerenLibrary library) {
        bluetoothManager = new BluetoothManager(library.getContext(), new BluetoothDongleImpl());
    }

    public boolean isBluetoothEnabled() {
        return bluetoothManager.isEnabled();
    }

    public Observable<Void> callEnableBluetooth() {
        return bluetoothManager.enableBluetooth();
    }

    public Observable<Void> callDisableBluetooth() {
        return bluetoothManager.disableBluetooth();
    }

    /**
     * Pair this with callUnregisterBluetoothChangeState to remove the receiver again.
     */
    public void callRegisterBluetoothChangeState() {
        bluetoothManager.registerChangeStateReceiver();
    }

    public Observable<Boolean> getBluetoothState() {
        return bluetoothManager.getBluetoothState();
    }

    public void callUnregisterBluetoothChangeState() {
        bluetoothManager.unregisterStateChangeReceiver();
    }

    /**
     * Pair this with callUnregisterSearchReceiver once device search is no longer needed.
     */
    public void callRegisterSearchReceiver() {
        bluetoothManager.registerSearchReceiver();
    }

    public Observable<BluetoothDevice> getDevicesInRange() {
        return bluetoothManager.getDevicesInRange();
    }

    public void callUnregisterSearchReceiver() {
        bluetoothManager.unregisterSearchReceiver();
    }

    public boolean isDevicePaired(BluetoothDevice device) {
        return bluetoothManager.isDevicePaired(device);
    }

    public boolean isDevicePairedWithDongleName(String dongleBluetoothName) {
        return bluetoothManager.isDevicePairedWithDongleName(dongleBluetoothName);
    }

    public Observable<Boolean> callPairWithDongle(BluetoothDevice device, final String dongleBluetoothName) {
        // Only space characters are removed, e.g. "OBD Link 2" becomes "OBDLink2"; other
        // whitespace stays.
        String dongleCompatibleName = dongleBluetoothName.replaceAll(" ", "");
        // The shared dongle state is set to DISCONNECTED before the pairing observable is
        // subscribed.
        DongleLiveDataProvider.getInstance().setConnectionState(DongleConnectionState.DISCONNECTED);
        return bluetoothManager.pairWithDevice(device, dongleCompatibleName);
    }

    public void callUnpairWithDongle(BluetoothDevice device) {
        bluetoothManager.unpairWithDevice(device);
    }


}
