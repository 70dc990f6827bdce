/*
 * Dialog that scans for nearby Bluetooth devices and returns the one the user picks. onStart
 * resets the list, selection and adapter, registers the provider's search receiver and subscribes
 * to its devices-in-range stream. Each emitted device that passes the name filter is added once,
 * and the list is redrawn. Picking a row makes that device the dialog's value and enables the
 * positive button. The receiver is unregistered when the stream completes or fails, and again on
 * dismiss.
 */
package de.velleren.connected.bluetooth.dialogs;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.velleren.common.library.BluetoothProvider;
import de.velleren.connected.R;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.dialog.BaseDialog;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

import timber.log.Timber;

public class SelectBluetoothDeviceDialog extends BaseDialog<BluetoothDevice> {



    private BluetoothDeviceDialogAdapter adapter = null;
    ArrayList<BluetoothDevice> bluetoothDevices = null;
    BluetoothProvider bluetoothProvider = null;
    private Subscription subscription = null;

    public static SelectBluetoothDeviceDialog getInstance(Context context, BluetoothProvider bluetoothProvider) {
        SelectBluetoothDeviceDialog dialog = new SelectBluetoothDeviceDialog();
        dialog.setData(context.getString(R.string.select_bluetooth_device), null,
                context.getString(R.string.dialog_next), context.getString(R.string.dialog_cancel));
        dialog.bluetoothProvider = bluetoothProvider;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Disables the positive button, because no device has been chosen yet.
        refresh();
        this.bluetoothDevices = new ArrayList<>();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        showProgress();
        // Without a provider the dialog logs an error and closes itself.
        if (bluetoothProvider == null) {
            Timber.e("SelectBluetoothDeviceDialog onStart() bluetoothProvider is null");
            dismiss();
        } else {
            bluetoothProvider.callUnregisterSearchReceiver();
            bluetoothProvider.callRegisterSearchReceiver();
            // Clearing the list and value and dropping the adapter makes showDeviceList build a
            // new adapter over the empty list, and keeps the positive button disabled until a new
            // pick.
            bluetoothDevices.clear();
            setValue(null);
            adapter = null;
            refresh();
            showDeviceList();

            // Only one scan subscription is kept; an earlier one is cancelled before the new scan
            // starts.
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscription = bluetoothProvider.getDevicesInRange().subscribe(new Observer<BluetoothDevice>() {
                @Override
                public void onCompleted() {
                    hideProgress();
                    bluetoothProvider.callUnregisterSearchReceiver();
                }

                @Override
                public void onError(Throwable e) {
                    Timber.i(e, "Bluetooth Devices devices in range");
                    hideProgress();
                    bluetoothProvider.callUnregisterSearchReceiver();
                    dismiss(SelectBluetoothDeviceDialog.this);
                }

                @Override
                @SuppressLint("NewApi")
                public void onNext(BluetoothDevice device) {
                    // Every newly seen approved device goes to callUnpairWithDongle, including
                    // "_LE" devices that the filter below may leave out; a device left out is
                    // never listed, so each later emission of it is unpaired again.
                    if (isDeviceApproved(device)) {
                        if (!bluetoothDevices.contains(device)) {
                            bluetoothProvider.callUnpairWithDongle(device);
                            if (LiveFormatter.showLEDongle()) {
                                bluetoothDevices.add(device);
                            } else if (!device.getName().endsWith("_LE")) {
                                bluetoothDevices.add(device);
                            }
                        }
                    }
                    // The list is redrawn on every emission, even when the device was rejected or
                    // is already listed.
                    showDeviceList();
                }
            });
        }

    }

    /**
     * Case-sensitive substring test: "MomeDongle_LE" passes, while "momedongle" and devices with a
     * null or empty name do not.
     */
    final boolean isDeviceApproved(BluetoothDevice bluetoothDevice) {
        return isBluetoothDeviceNameContainsNamePattern(bluetoothDevice, "MomeDongle");
    }

    private boolean isBluetoothDeviceNameContainsNamePattern(BluetoothDevice device, String namePattern) {
        String deviceName = device.getName();
        boolean isPatternFound = false;
        if (!TextUtils.isEmpty(deviceName)) {
            isPatternFound = deviceName.contains(namePattern);
        }
        return isPatternFound;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = null;
        // The null check covers onStart dismissing the dialog when no provider was set.
        if (bluetoothProvider != null) {
            bluetoothProvider.callUnregisterSearchReceiver();
        }
        super.onDismiss(dialog);
    }

    @Override
    protected View generateMessageView() {
        // showDeviceList reads this list back as the first child of messageLayout.
        ListView listView = new ListView(getActivity());
        listView.setDividerHeight(0);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return listView;
    }

    protected void setValue(BluetoothDevice value) {
        this.value = value;
    }

    final void refresh() {
        // Enabled only while a device is selected.
        buttonPositive.setEnabled(getValue() != null);
    }

    final void showDeviceList() {
        ListView listView = (ListView) messageLayout.getChildAt(0);

        // The adapter holds the same list object as this dialog, so devices added in onNext appear
        // after notifyDataSetChanged without handing the list over again.
        if (adapter == null) {
            adapter = new BluetoothDeviceDialogAdapter(getActivity());
            adapter.setBluetoothDevices(bluetoothDevices);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        // The selection listener is replaced on each call; a pick becomes the dialog's value and
        // enables the positive button.
        adapter.setISelectedDevice(new BluetoothDeviceDialogAdapter.ISelectedDevice() {
            @Override
            public void selectedDevice(BluetoothDevice bluetoothDevice) {
                SelectBluetoothDeviceDialog.this.setValue(bluetoothDevice);
                refresh();
            }
        });
    }

}
