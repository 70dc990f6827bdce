/*
 * Takes a 17-character VIN from the user, or reuses a manual VIN already known from the
 * connected-vehicle list, and drives vehicle identification with it. onCreate limits what the
 * field accepts and scans the vehicles; editTextChanged enables the continue button only at full
 * length. continueIdent stores the VIN, restarts the dongle connection with it, waits for a
 * connected event and then runs ident. It opens the dashboard on OK and vehicle detection
 * otherwise, and on error it lets the user edit again. The vin field is shared by the vehicle
 * scan, the button handler and continueIdent.
 */
package de.velleren.connected.setup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ManualVinStatusProvider;
import de.velleren.common.library.dongle.DrivingMgr;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.ConnectedVehicles;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.toolbar.ToolbarNoBackButton;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import timber.log.Timber;

@ToolbarNoBackButton
@IdentLock
@HideKeyboardInterface
public class ManualVinEntryActivity extends BaseActivity {

    @Inject
    DongleLiveDataProvider dongleLiveDataProvider;
    @Inject
    ConnectedVehicleProvider connectedVehicleProvider;
    @Inject
    ManualVinStatusProvider manualVinStatusProvider;

    @InjectView(R.id.etVin)
    EditText etVin;
    @InjectView(R.id.bContinue)
    Button buttonContinue;

    TransparentProgressDialog progressDialog;
    String vin;
    Subscription identSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manual_vin_entry);

        // AllCaps upper-cases text as it is entered, so the watcher below mostly sees capitals.
        final InputFilter filterAllCaps = new InputFilter.AllCaps();
        etVin.setFilters(new InputFilter[]{filterAllCaps});
        etVin.addTextChangedListener(new TextWatcher() {
            // Last accepted text and caret, used to undo any change that breaks the pattern.
            String textBefore = "";
            int caretPosition = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves a snapshot only while the current text is valid (at most 17 of letters,
                // digits, '_', '-' or '+'), so a revert never restores bad text.
                if (Pattern.matches("^[_A-Za-z0-9-\\+]{0,17}$", s)) {
                    textBefore = s.toString();
                    caretPosition = etVin.getSelectionStart();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rejects the change by restoring the snapshot. Example: with "ABC" typing '!'
                // gives "ABC!", which fails, so the field returns to "ABC" with the old caret; an
                // 18th character is undone the same way.
                if (!Pattern.matches("^[_A-Za-z0-9-\\+]{0,17}$", s)) {
                    etVin.setText(textBefore);
                    etVin.setSelection(caretPosition);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        connectedVehicleProvider.getConnectedVehicles().subscribe(new Observer<ConnectedVehicles>() {
            @Override
            public void onCompleted() {
                // Runs only once the vehicle stream completes. If a manual VIN was found, the
                // field is filled and locked, and identification starts without a tap; otherwise
                // the user types one.
                if (vin != null) {
                    etVin.setText(vin);
                    etVin.setEnabled(false);
                    continueIdent();
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "error in ManualVinEntry");
            }

            @Override
            public void onNext(ConnectedVehicles connectedVehicles) {
                List<ConnectedVehicle> vehicles = connectedVehicles.getConnectedVehicles();
                if (vehicles != null) {
                    for (int i = 0; i < vehicles.size(); i++) {
                        ConnectedVehicle vehicle = vehicles.get(i);
                        // Takes the first vehicle flagged as manual with a non-empty VIN; a later
                        // emission can replace it.
                        if (vehicle.isManualVin() && !TextUtils.isEmpty(vehicle.getVin())) {
                            vin = vehicle.getVin();
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getLabel() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Stops any ident chain still running, so its callbacks no longer start activities or
        // touch views after destruction.
        if (identSubscription != null) {
            identSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnTextChanged(R.id.etVin)
    void editTextChanged(CharSequence text) {
        // Only the length decides here. Example: 16 characters leaves the button disabled, and the
        // 17th enables it.
        if (isVinCorrect(text.toString())) {
            buttonContinue.setEnabled(true);
        } else {
            buttonContinue.setEnabled(false);
        }
    }

    @OnClick(R.id.bContinue)
    void onButtonContinueClick(View view) {
        // The fixed locale keeps case mapping the same on every device.
        vin = etVin.getText().toString().toUpperCase(Locale.UK);
        if (isVinCorrect(vin)) {
            // Keeps a second ident from starting; onError enables the button again.
            view.setEnabled(false);
            continueIdent();
        }
    }

    final void continueIdent() {
        // The dialog is created once and reused. It is shown only if hidden, so a repeat call does
        // not stack dialogs.
        if (progressDialog == null) {
            progressDialog = new TransparentProgressDialog();
        }
        if (!progressDialog.isVisible()) {
            progressDialog.show(getSupportFragmentManager(), "progressdialog");
        }

        storeManualVin(vin);

        Timber.d("abc disconnect and restartDiaX with vin: " + vin);

        DongleLiveDataProvider.getInstance().setupVehicleConnection(false, vin);
        DrivingMgr.getInstance().restartDiax(vin);

        // Waits 2 seconds before listening for connection events. It keeps only a connected event
        // carrying a real VIN, not null or the all-dash value, and takes the first one. If none
        // arrives within 120 seconds it errors, and otherwise it switches to the statuses from
        // runIndent. Results are delivered on the main thread so the callbacks can touch views.
        identSubscription = dongleLiveDataProvider.checkVehicleConnectionStatus().delaySubscription(2L, TimeUnit.SECONDS).filter(new Func1<VehicleConnectionEvent, Boolean>() {
            @Override
            public Boolean call(VehicleConnectionEvent vehicleConnectionEvent) {
                return vehicleConnectionEvent.isConnected() && vehicleConnectionEvent.getVehicleVin() != null
                        && !vehicleConnectionEvent.getVehicleVin().equals("-----------------");
            }
        }).first().timeout(120L, TimeUnit.SECONDS).flatMap(new Func1<VehicleConnectionEvent, Observable<IdentStatus>>() {
            @Override
            public Observable<IdentStatus> call(VehicleConnectionEvent vehicleConnectionEvent) {
                Timber.d("vin dongleLiveDataProvider.runIndent(vin); vin is " + vin);

                return dongleLiveDataProvider.runIndent(vin);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<IdentStatus>() {

            // Stays true until runIndent emits a status; it tells onCompleted whether
            // identification produced anything.
            boolean isEmpty = true;

            @Override
            public void onCompleted() {
                // A stream that completed with no status sends the user to vehicle detection. If a
                // status came, onNext has already navigated, so this activity just finishes.
                if (isEmpty) {
                    Timber.d("PROCESS Ident start again in VehicleDetectionActivity!");
                    Intent intent = new Intent(ManualVinEntryActivity.this, VehicleDetectionActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back cannot
                    // return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityWithDefaultAnimaton(intent);
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Reached on the 120-second timeout or any failure in the chain. Input is enabled
                // again and the button follows the current text length.
                TransparentProgressDialog.dismiss(progressDialog);
                Timber.i(throwable, "error");
                etVin.setEnabled(true);
                buttonContinue.setEnabled(isVinCorrect(etVin.getText().toString()));
            }

            @Override
            public void onNext(IdentStatus identStatus) {
                // Cleared before navigating, so the later onCompleted finishes instead of starting
                // detection a second time.
                isEmpty = false;

                Timber.d("abc ManualVinEntryActivity final identStatus " + identStatus.name());

                TransparentProgressDialog.dismiss(progressDialog);

                // Every emitted status navigates: OK opens the dashboard with its own transition,
                // and any other status restarts vehicle detection.
                if (identStatus == IdentStatus.OK) {
                    Intent intent = new Intent(ManualVinEntryActivity.this, DashboardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.stay, R.anim.dashboard_enter);
                } else {
                    // run vehicle detection
                    Timber.d("PROCESS Ident start again in VehicleDetectionActivity!");
                    Intent intent = new Intent(ManualVinEntryActivity.this, VehicleDetectionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityWithDefaultAnimaton(intent);
                }

            }
        });
    }

    private void storeManualVin(String vin) {
        manualVinStatusProvider.storeManualVin(vin);
    }

    private boolean isVinCorrect(String vin) {
        // Null or any length other than 17 fails; the allowed characters are enforced by the
        // watcher, not here.
        return vin != null && vin.length() == 17;
    }
}
