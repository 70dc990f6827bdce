/*
 * Guides the user through connecting a dongle over Bluetooth. The connect button either asks to
 * turn Bluetooth on or goes straight to a device picker; the picked device is then paired using a
 * PIN taken from the launching intent. The resulting connection state decides between a success
 * screen, a retry alert and a wrong-PIN dialog that leads to PinEntryActivity. The Rx
 * subscriptions for these dialogs and for the pairing run are kept in fields and released in
 * onDestroy, together with the open dialogs. After success, the next button restarts DiaX and
 * opens vehicle detection with the picked device's address, so bluetoothDevice has to be set by
 * the picker first.
 */
package de.velleren.connected.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.velleren.common.library.BluetoothProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.android.mome.PairingCommunicator;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.connectionstate.DongleConnectionState;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.bluetooth.dialogs.BluetoothActivationDialog;
import de.velleren.connected.bluetooth.dialogs.SelectBluetoothDeviceDialog;
import de.velleren.connected.setup.PinEntryActivity;
import de.velleren.connected.setup.VehicleDetectionActivity;
import de.velleren.connected.utils.dialog.AlertDialog;
import de.velleren.connected.utils.dialog.BooleanDialog;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

@IdentLock
public class BluetoothActivationActivity extends BaseActivity {

    Button buttonConnect;
    Button buttonNext;
    ImageView imageBluetoothStatus;
    TextView textBluetoothActivationTitle;
    TextView textBluetoothActivationMessage;

    @Inject
    GarageVehicleProvider garageVehicleProvider;
    @Inject
    public BluetoothProvider bluetoothProvider;
    /**
     * Set by the picker's onNext and read when the picker completes and when moving on to vehicle
     * detection; it stays null until a device is picked.
     */
    BluetoothDevice bluetoothDevice = null;
    /**
     * Holds whichever dialog subscription is current, either the Bluetooth question or the device
     * picker, and each show method overwrites it.
     */
    private Subscription subscription = null;
    private Subscription bluetoothPairingSubscription;
    Subscription alertSubscription;
    /**
     * Created on the first pairing attempt and reused by later attempts; it is dismissed through
     * the static helper, which onDestroy also calls.
     */
    TransparentProgressDialog progressDialog;
    /**
     * Kept in a field so a new wrong-PIN dialog can first dismiss the previous one, and so
     * onDestroy can dismiss it.
     */
    BooleanDialog wrongPinDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_activation);
        // DiaX stays stopped while a dongle is chosen and paired; it is restarted after a
        // successful pairing and again by the next button.
        DongleMgr.getInstance().stopDiaX();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {

        // Each subscription is released only while still active and is then cleared, so no later
        // callback touches this destroyed activity's views or fragment manager.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (bluetoothPairingSubscription != null && !bluetoothPairingSubscription.isUnsubscribed()) {
            bluetoothPairingSubscription.unsubscribe();
            bluetoothPairingSubscription = null;
        }

        if (alertSubscription != null && !alertSubscription.isUnsubscribed()) {
            alertSubscription.unsubscribe();
            alertSubscription = null;
        }
        TransparentProgressDialog.dismiss(progressDialog);
        if (wrongPinDialog != null) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
            // activity state has been saved, which may already be true by onDestroy.
            wrongPinDialog.dismissAllowingStateLoss();
        }

        super.onDestroy();
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_bluetooth_activation;
    }

    /**
     * With Bluetooth on, the picker opens directly; otherwise the activation dialog comes first
     * and opens the picker only when it emits true.
     */
    void buttonConnectClick(View view) {
        if (bluetoothProvider.isBluetoothEnabled()) {
            showDevicesList();
        } else {
            showQuestionActiveBluetoothDialog();
        }
    }

    void buttonNextClick(View view) {
        DongleMgr.getInstance().restartDiax();
        startCarDetectionActivity();
    }

    public void showQuestionActiveBluetoothDialog() {
        subscription = null;

        final BluetoothActivationDialog dialogFragment = BluetoothActivationDialog.getInstance(this, bluetoothProvider);
        subscription = dialogFragment.showDialog(getSupportFragmentManager())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "showQuestionActiveBluetoothDialog");
                    }

                    @Override
                    public void onNext(Boolean dialogResult) {
                        // A null or false result leaves the screen unchanged and opens no picker.
                        if (dialogResult != null && dialogResult) {
                            showDevicesList();
                        }
                    }
                });
    }

    public void showDevicesList() {
        subscription = null;

        // unpair any dongles that are still bonded before showing the device list
        unpairAllDevices("MomeDongle");

        final SelectBluetoothDeviceDialog selectBluetoothDeviceDialog = SelectBluetoothDeviceDialog.getInstance(this, bluetoothProvider);
        // Not cancelable, so the picker closes only through its own result.
        selectBluetoothDeviceDialog.setCancelable(false);
        // If this dialog instance is already showing or being removed, the method returns without
        // showing it again or subscribing a second time.
        if (selectBluetoothDeviceDialog.isRemoving() || selectBluetoothDeviceDialog.isVisible()) {
            return;
        }
        subscription = selectBluetoothDeviceDialog.showDialog(getSupportFragmentManager())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BluetoothDevice>() {
                    @Override
                    public void onCompleted() {
                        // Pairing starts only on completion, with the last device that onNext
                        // stored; a completion with no device picked does nothing. Without intent
                        // extras no pairing happens and only an error is logged.
                        if (bluetoothDevice != null) {
                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {

                                String pairingPasskey = extras.getString("PAIRING_PIN");
                                pairWithDevice(bluetoothDevice, pairingPasskey);
                            } else {
                                Timber.e("No pairing passkey found.");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("BluetoothActivationActivity showDevicesList %s", e);
                    }

                    @Override
                    public void onNext(BluetoothDevice bluetoothDevice) {
                        // The outer field is named explicitly because the parameter shadows it.
                        BluetoothActivationActivity.this.bluetoothDevice = bluetoothDevice;
                    }
                });
    }

    final void pairWithDevice(final BluetoothDevice device, String pin) {

        if (progressDialog == null) {
            progressDialog = new TransparentProgressDialog();
        }
        // The spinner stays up until the pairing stream delivers its first state or fails.
        progressDialog.show(getSupportFragmentManager(), "progressDialog");


        // The pairing result is held back two seconds before it is mapped to a connection state.
        // After that, onNext receives every state other than DISCONNECTED, as long as each one
        // arrives within 120 seconds of the last. If a gap runs longer, the stream switches to the
        // first state from a new connection-state subscription, which may itself be DISCONNECTED.
        bluetoothPairingSubscription = bluetoothProvider.callPairWithDongle(device, pin)
                .delay(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Boolean, Observable<? extends DongleConnectionState>>() {
                    @Override
                    public Observable<? extends DongleConnectionState> call(Boolean paired) {
                        if (paired) {
                            Timber.d("BluetoothActivationActivity dongle connected");
                            // On success the device address becomes the current dongle MAC and is
                            // persisted before DiaX restarts, so the restarted DiaX can see the
                            // new address.
                            DongleMgr.getInstance().setDongleMAC(device.getAddress());
                            DongleMgr.getInstance().persistDongleMac(device.getAddress());
                            DongleMgr.getInstance().restartDiax();
                            return DongleLiveDataProvider.getInstance().getConnectionState()
                                    .filter(new Func1<DongleConnectionState, Boolean>() {
                                        @Override
                                        public Boolean call(DongleConnectionState dongleConnectionState) {
                                            Timber.d("BluetoothActivationActivity current state: %s", dongleConnectionState);
                                            // Dropping DISCONNECTED makes the flow wait until the
                                            // dongle reports some other state.
                                            return dongleConnectionState != DongleConnectionState.DISCONNECTED;
                                        }
                                    })
                                    .timeout(120, TimeUnit.SECONDS, DongleLiveDataProvider.getInstance().getConnectionState().first());
                        } else {

                            // A failed pairing is turned into NOT_PAIRED, which onNext handles by
                            // showing the can't-connect alert.
                            return Observable.just(DongleConnectionState.NOT_PAIRED);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShortObserver<DongleConnectionState>() {
                    @Override
                    public void onError(Throwable e) {
                        // On error only the spinner goes away and the failure is logged; the
                        // connect button stays visible, so the user can try again.
                        TransparentProgressDialog.dismiss(progressDialog);
                        Timber.i(e, "BluetoothActivationActivity pair problem!");
                    }

                    @Override
                    public void onNext(DongleConnectionState dongleConnectionState) {
                        //TODO obsluzyc kazdy przypadek
                        TransparentProgressDialog.dismiss(progressDialog);

                        // The spinner is dismissed before the switch, so it goes away for every
                        // state.
                        switch (dongleConnectionState) {
                            case NOT_PAIRED:

                                AlertDialog cantConnectDialog = AlertDialog.getInstance(
                                        getString(R.string.bt_cannot_connect_to_dongle_title),
                                        getString(R.string.bt_cannot_connect_to_dongle_message),
                                        getString(R.string.dialog_ok));

                                cantConnectDialog.setCancelable(false);
                                // Once the user closes the alert, the device picker opens again so
                                // another device can be chosen.
                                alertSubscription = cantConnectDialog.showDialog(getSupportFragmentManager())
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ShortObserver<Void>() {
                                            @Override
                                            public void onError(Throwable e) {
                                                Timber.i(e, "BluetoothActivationActivity close can't connect dialog problem");
                                            }

                                            @Override
                                            public void onNext(Void aVoid) {
                                                showDevicesList();
                                            }
                                        });
                                break;
                            case CONNECTED:
                                // completeBluetoothConnection sets a general message, which the
                                // next line replaces with the success text, so the order of these
                                // two calls matters.
                                completeBluetoothConnection();
                                textBluetoothActivationMessage.setText(R.string.success_establish_bluetooth_connection_info);
                                break;
                            case WRONG_PIN:
                                // Before the PIN is asked for again, the stored pairing
                                // certificate is deleted, DiaX is stopped and the current dongle
                                // MAC is cleared.
                                PairingCommunicator.getInstance().deletePairingCertificate();

                                DongleMgr.getInstance().stopDiaX();
                                DongleMgr.getInstance().setDongleMAC(null);
                                Timber.d("mac stopDiax, delete mac, detele cert, show dialog");


                                // A wrong-PIN dialog that is still open is dismissed first, so two
                                // are never stacked.
                                if (wrongPinDialog != null) {
                                    wrongPinDialog.dismissAllowingStateLoss();
                                }

                                wrongPinDialog = BooleanDialog.getInstance(
                                        getString(R.string.wrong_pin_dialog_title),
                                        getString(R.string.wrong_pin_dialog_message),
                                        "OK",
                                        null);
                                wrongPinDialog.setCancelable(false);


                                wrongPinDialog.showDialog(getSupportFragmentManager())
                                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                                            @Override
                                            public Observable<? extends Boolean> call(Throwable throwable) {
                                                return Observable.just(false);
                                            }
                                        })
                                        .doOnNext(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {
                                                wrongPinDialog.dismissAllowingStateLoss();
                                            }
                                        })

                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ShortObserver<Boolean>() {
                                            @Override
                                            public void onError(Throwable e) {
                                                Timber.w(e, "wrongPinDialog error");
                                            }


                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                // Only a true result continues. PinEntryActivity
                                                // gets the device address and, with NEW_TASK and
                                                // CLEAR_TASK, replaces the whole task, so Back does
                                                // not return to this screen.
                                                if (aBoolean) {
                                                    Intent intent = new Intent(BluetoothActivationActivity.this, PinEntryActivity.class);
                                                    intent.putExtra("SELECTED_DEVICE_MAC", device.getAddress());
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
                                                }
                                            }
                                        });
                                break;
                            case DISCONNECTED:
                                // On the paired path DISCONNECTED is filtered out, so it can only
                                // arrive through the timeout fallback; it leaves the screen as it
                                // is.
                                break;
                            case ERROR:
                                Timber.e("BluetoothActivationActivity ERROR missing impl");
                                break;
                            default:
                                Timber.e("BluetoothActivationActivity %s", dongleConnectionState.toString());

                        }


                    }
                });
    }

    final void completeBluetoothConnection() {
        // Swaps the connect button for the next button and switches the image and title to the
        // connected state.
        buttonConnect.setVisibility(View.GONE);
        buttonNext.setVisibility(View.VISIBLE);
        imageBluetoothStatus.setImageResource(R.drawable.ic_bluetooth_big);
        textBluetoothActivationTitle.setText(R.string.bluetooth_has_connection);
        textBluetoothActivationMessage.setText(R.string.must_establish_bluetooth_connection_info);
    }

    private void startCarDetectionActivity() {
        final Intent intent = new Intent(this, VehicleDetectionActivity.class);
        // The picked device's address is set and persisted again before vehicle detection opens;
        // this relies on bluetoothDevice having been set by the picker.
        DongleMgr.getInstance().setDongleMAC(bluetoothDevice.getAddress());
        DongleMgr.getInstance().persistDongleMac(bluetoothDevice.getAddress());
        startActivityWithDefaultAnimaton(intent);
    }


    //helper methods for unpairing bonded devices whose name contains the given part
    private void unpairAllDevices(String deviceNamePart) {
        // Only bonded devices with a non-null name that contains the given text are unbonded; all
        // other bonded devices are left alone.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            String name = device.getName();
            if (name != null && name.contains(deviceNamePart)) {
                unpairDevice(device);
            }
        }
    }

    private void unpairDevice(BluetoothDevice device) {
        try {
            // removeBond is not public API, so it is called via reflection
            Method m = device.getClass()
                    .getMethod("removeBond", (Class[]) null);
            // Any failure, including removeBond being absent on this platform, is logged and
            // swallowed, so the loop goes on to the next device.
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Timber.i(e, "Unpair problem");
        }
    }

}
