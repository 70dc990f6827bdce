/*
 * Dialog that asks the user to turn Bluetooth on and returns true or false as its value. The
 * status images follow the provider's state stream, and the positive button is enabled only while
 * the last reported state is true. Tapping the Bluetooth layout asks the provider to enable
 * Bluetooth while a progress dialog is shown. The state receiver is registered in onStart, and
 * onDismiss unregisters it and ends the stream subscription.
 */
package de.velleren.connected.bluetooth.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.velleren.common.library.BluetoothProvider;
import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.BaseDialog;
import de.velleren.connected.utils.dialog.SimpleProgressDialog;

import rx.Subscription;
import rx.functions.Action1;

public class BluetoothActivationDialog extends BaseDialog<Boolean> {
    private BluetoothProvider bluetoothProvider;
    @InjectView(R.id.imageBluetoothStatus) ImageView imageBluetoothStatus;
    @InjectView(R.id.imageBluetoothStatusIcon) ImageView imageBluetoothStatusIcon;
    SimpleProgressDialog progressDialog;
    private Subscription subscription;

    /**
     * The provider must be set here before the dialog is shown, because onCreateView, onStart and
     * onDismiss use it without a null check.
     */
    public static BluetoothActivationDialog getInstance(Context context, BluetoothProvider bluetoothProvider) {
        BluetoothActivationDialog dialog = new BluetoothActivationDialog();
        dialog.bluetoothProvider = bluetoothProvider;
        dialog.setData(context.getString(R.string.title_activity_bluetooth_activation), "",
                context.getString(R.string.dialog_next), context.getString(R.string.dialog_cancel));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        showMessageLayout();
        // Stays disabled until the state stream reports Bluetooth as on.
        buttonPositive.setEnabled(false);
        // Each emitted state redraws the status images and the button, then hands the progress
        // dialog to SimpleProgressDialog.dismiss, so a state change also ends the wait started by
        // a layout tap.
        subscription = bluetoothProvider.getBluetoothState()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean value) {
                        changeBluetoothState(value);
                        SimpleProgressDialog.dismiss(progressDialog);
                    }
                });
        progressDialog = new SimpleProgressDialog();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the provider's state-change receiver on every start; onDismiss does the
        // matching unregister.
        bluetoothProvider.callRegisterBluetoothChangeState();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = null;
        bluetoothProvider.callUnregisterBluetoothChangeState();
        super.onDismiss(dialog);
    }

    protected void setValue(Boolean value) {
        this.value = value;
    }

    @Override
    protected void buttonNegativeClick(View v) {
        // The result is stored before the base handler runs, so it is already in place for
        // whatever that handler does with the value.
        setValue(false);
        super.buttonNegativeClick(v);
    }

    @Override
    protected void buttonPositiveClick(View v) {
        setValue(true);
        super.buttonPositiveClick(v);
    }

    @Override
    protected View generateMessageView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bluetooth, null);
    }

    @OnClick(R.id.layoutDialogBluetooth)
    void layoutDialogBluetoothClick(View view) {
        // Either this call's own emission or the next state update from the subscription in
        // onCreateView dismisses the progress dialog.
        progressDialog.show(getFragmentManager(), "progress");
        bluetoothProvider.callEnableBluetooth()
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        SimpleProgressDialog.dismiss(progressDialog);
                    }
                });
    }

    final void changeBluetoothState(boolean bluetoothState) {
        imageBluetoothStatus.setSelected(bluetoothState);
        imageBluetoothStatusIcon.setSelected(bluetoothState);
        buttonPositive.setEnabled(bluetoothState);
    }
}
