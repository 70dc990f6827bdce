/*
 * Waits for a connected vehicle and runs identification on the VIN from the connection event. It
 * then hands the vehicle id, the resulting status and the fromSemiOrManual flag to
 * StoreCDLVehicleActivity. onCreate reads vehicleId and the flag from intent extras. A click
 * starts a single live subscription, replacing any earlier one, and onDestroy cancels it. The back
 * key does nothing, so the screen is left through confirmVehicle.
 */
package de.velleren.connected.setup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import de.velleren.common.library.DiaxIdentProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.toolbar.ToolbarNoBackButton;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

import timber.log.Timber;

@IdentLock
@ToolbarNoBackButton
public class NewVinVehicleActivity extends BaseActivity {

    @Inject
    GarageVehicleProvider garageVehicleProvider;
    @Inject
    DiaxIdentProvider diaxIdentProvider;

    Button button;

    /**
     * Only forwarded to the next screen; it is null when the intent lacks key_vehicle_id.
     */
    private String vehicleId;
    private String vin;
    TransparentProgressDialog progressDialog;
    /**
     * False unless the launching intent sets from_semi_or_manual; when true, every status leads on
     * to the next screen, not only the three listed ones.
     */
    boolean fromSemiOrManual;
    Subscription subscription;

    void buttonClick() {
        // The dialog is reused across clicks, and only a click while it is hidden starts a new
        // run.
        if (progressDialog == null || !progressDialog.isVisible()) {
            if (progressDialog == null) {
                progressDialog = new TransparentProgressDialog();
            }
            progressDialog.show(getSupportFragmentManager(), "progressdialog");
            // Cancelling the previous subscription first keeps at most one identification stream
            // alive at a time.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // Each connected event starts identification for that event's VIN; disconnected events
            // are dropped.
            subscription = DongleLiveDataProvider.getInstance().checkVehicleConnectionStatus()
                    .filter(new Func1<VehicleConnectionEvent, Boolean>() {
                        @Override
                        public Boolean call(VehicleConnectionEvent event) {
                            return event.isConnected();
                        }
                    })
                    .flatMap(new Func1<VehicleConnectionEvent, Observable<IdentStatus>>() {
                        @Override
                        public Observable<IdentStatus> call(VehicleConnectionEvent event) {
                            Timber.d("TEST run ident from flat map");
                            return DongleLiveDataProvider.getInstance().runIndent(event.getVehicleVin());
                        }
                    })
                    .subscribe(new Observer<IdentStatus>() {
                        @Override
                        public void onCompleted() {
                            Timber.d("TEST newVinActivity onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors go to the base activity's common handling before the dialog
                            // is closed.
                            handleCommonErrors(e);
                            Timber.i(e, "db file download problem?");
                            TransparentProgressDialog.dismiss(progressDialog);
                        }

                        @Override
                        public void onNext(IdentStatus identStatus) {
                            Timber.d("TEST newVinActivity onNext " + identStatus.name());
                            // The dialog closes on every result, before the next screen is chosen.
                            TransparentProgressDialog.dismiss(progressDialog);
                            switch (identStatus) {
                                // These three statuses always move on to the confirmation screen.
                                case MILEAGE_NOT_AVAILABLE_AND_NOT_SET:
                                case MILEAGE_NOT_SET:
                                case OK:
                                    confirmVehicle(identStatus);
                                    break;
                                default:
                                    // Other statuses move on only in the semi or manual flow;
                                    // otherwise the user stays here with the dialog closed and can
                                    // press the button again.
                                    if (fromSemiOrManual) {
                                        confirmVehicle(identStatus);
                                    }
                                    Timber.e("TEST Unexpected status: %s", identStatus);
                                    break;
                            }
                        }
                    });
        }
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_new_car_vin;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_vin_vehicle);
        vehicleId = getIntent().getStringExtra("key_vehicle_id");
        vin = getIntent().getStringExtra("key_vehicle_vin");
        fromSemiOrManual = getIntent().getBooleanExtra("from_semi_or_manual", false);
    }

    /**
     * IdentStatus is an enum, so it travels as a Serializable extra. NEW_TASK together with
     * CLEAR_TASK removes this screen from the task so it cannot be returned to.
     */
    final void confirmVehicle(final IdentStatus identStatus) {

        Intent intent = new Intent(NewVinVehicleActivity.this, StoreCDLVehicleActivity.class);
        intent.putExtra("key_vehicle_id", vehicleId);
        intent.putExtra("status", identStatus);
        intent.putExtra("from_semi_or_manual", fromSemiOrManual);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithDefaultAnimaton(intent);
    }

    @Override
    protected void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Dropping the reference also releases the observer, which as an inner class holds this
        // activity.
        subscription = null;
        super.onDestroy();
    }

}
