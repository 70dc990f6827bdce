/*
 * Collects the odometer reading for a vehicle during setup and stores it, then marks the account
 * and the stored login request as done. It then runs identification on the vehicle's VIN and opens
 * the dashboard when the result is OK. The vehicle id comes from the launching intent. When that
 * id is missing, onCreate watches the vehicle connection, resolves the first connected VIN to a
 * garage vehicle id, and only then enables the continue button. The view injector wires the field
 * and the button to editTextTextChanged and onButtonContinueClick, and both depend on vehicleId
 * being set. The back key does nothing, so the screen is left only through the dashboard launch.
 */
package de.velleren.connected.setup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.managers.MileageComponent;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.toolbar.ToolbarNoBackButton;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@IdentLock
@ToolbarNoBackButton
@HideKeyboardInterface
public class MileageSupportActivity extends BaseActivity {

    @Inject
    MileageProvider mMileageProvider;
    @Inject
    DongleLiveDataProvider dongleLiveDataProvider;
    @Inject
    AccountDataProvider accountDataProvider;

    /**
     * Set by the view injector's inject and cleared by its reset.
     */
    EditText tachoValue;
    Button buttonContinue;

    /**
     * Shared by the click handler and its observer; while it is visible, further clicks are
     * ignored, so a second save cannot start.
     */
    TransparentProgressDialog progressDialog;
    /**
     * Comes from the intent extra key_vehicle_id, or is filled later by the connection lookup in
     * onCreate; while it is null the continue button is not enabled by the text handler.
     */
    String vehicleId;
    /**
     * Kept only for the connection lookup started in onCreate, so that onDestroy can cancel it.
     */
    Subscription vehicleConnectionSubscription;

    /**
     * Enables the button once the field holds at least one character and a vehicle id is known;
     * nothing here turns it off again.
     */
    void editTextTextChanged(CharSequence charSequence) {
        if (null != charSequence && charSequence.length() > 0 && vehicleId != null) {
            buttonContinue.setEnabled(true);
        }
    }

    void onButtonContinueClick(View v) {

        // Each accepted click creates a new non-cancelable dialog, which stays up until the input
        // is rejected or the identification stream ends.
        if (progressDialog == null || !progressDialog.isVisible()) {
            progressDialog = new TransparentProgressDialog();
            progressDialog.setCancelable(false);
            progressDialog.show(getSupportFragmentManager(), "mileageProgress");

            String tachostand = tachoValue.getText().toString();

            if (!TextUtils.isEmpty(tachostand)) {
                // Input is read as whole kilometres, so "123" becomes 123 * 1000d = 123000.0
                // before checkReverseDistance. Text that does not parse as a long closes the
                // dialog and stores nothing.
                Long mileageLong = 0L;
                try {
                    mileageLong = Long.valueOf(tachostand);
                    // convert to meters
                    mileageLong = (long) LiveFormatter.checkReverseDistance(mileageLong * 1000d);
                } catch (NumberFormatException e) {
                    Timber.i(e, "tachostand parsing error");
                    TransparentProgressDialog.dismiss(progressDialog);
                    return;
                }

                // The entry is stored before identification runs, so it remains even if
                // identification later fails. intValue keeps the metre value unchanged while it
                // fits in an int, for example 123000 stays 123000.
                mMileageProvider.addMileageEntryLocal(vehicleId, mileageLong.intValue());

                // mileage set, mark the account as first logged
                accountDataProvider.markUserAsFirstLogged(AccountBase.retrieve(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), new Gson()));

                // also mark the stored login request as successful
                LoginRequest loginRequest = LoginRequest.retrieve(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), new Gson());
                loginRequest.setLoggedSuccessfuly(true);
                // persist must follow the setter; without it the success flag would exist only in
                // this in-memory copy.
                loginRequest.persist(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), new Gson());

                //make indent
                GarageVehicleProvider.getInstance().getGarageVehicle(vehicleId)
                        .flatMap(new Func1<GarageVehicle, Observable<IdentStatus>>() {
                            @Override
                            public Observable<IdentStatus> call(GarageVehicle garageVehicle) {
                                return dongleLiveDataProvider.runIndent(garageVehicle.getVin());
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<IdentStatus>() {
                            @Override
                            public void onCompleted() {
                                // The dialog is closed on completion or error, not in onNext, so
                                // it stays up while the dashboard is being started.
                                TransparentProgressDialog.dismiss(progressDialog);
                            }

                            @Override
                            public void onError(Throwable ex) {
                                TransparentProgressDialog.dismiss(progressDialog);
                                Timber.i(ex, "ident in mileage problem");
                            }

                            @Override
                            public void onNext(IdentStatus identStatus) {
                                // Only OK records the status and opens the dashboard; any other
                                // status keeps the user on this screen, and the dialog closes when
                                // the stream completes or fails.
                                if (identStatus == IdentStatus.OK) {
                                    dongleLiveDataProvider.setIndentStatusEvent(IdentStatus.OK);
                                    Intent intent = new Intent(MileageSupportActivity.this, DashboardActivity.class);
                                    // NEW_TASK together with CLEAR_TASK removes this and earlier
                                    // setup screens from the task, so back from the dashboard
                                    // cannot return here.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    // overridePendingTransition must be called right after
                                    // startActivity to apply to this transition.
                                    overridePendingTransition(R.anim.stay, R.anim.dashboard_enter);
                                } else {
                                    Timber.e("PROCESS Ident NOT SET!");
                                }
                            }
                        });
            } else {
                // Empty input only closes the dialog that was just opened.
                TransparentProgressDialog.dismiss(progressDialog);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mileage_support);

        vehicleId = getIntent().getStringExtra("key_vehicle_id");
        // Without the extra, the button starts disabled and is enabled only when the lookup below
        // supplies an id.
        if (vehicleId == null) {
            buttonContinue.setEnabled(false);

            // Connection events are subscribed on the io scheduler and delivered on the main
            // thread. filter drops null and disconnected events, first takes the earliest
            // connected one and ends the watch, and that event's VIN is mapped to its garage
            // vehicle id. If the source completes with no connected event, first signals an error,
            // which is only logged, and the button stays disabled.
            vehicleConnectionSubscription = dongleLiveDataProvider.checkVehicleConnectionStatus()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<VehicleConnectionEvent, Boolean>() {
                        @Override
                        public Boolean call(VehicleConnectionEvent event) {
                            return event != null && event.isConnected();
                        }
                    })
                    .first()
                    .flatMap(new Func1<VehicleConnectionEvent, Observable<String>>() {
                        @Override
                        public Observable<String> call(VehicleConnectionEvent event) {
                            return GarageVehicleProvider.getInstance().getGarageVehicleByVin(event.getVehicleVin())
                                    .map(new Func1<GarageVehicle, String>() {
                                        @Override
                                        public String call(GarageVehicle garageVehicle) {
                                            return garageVehicle.getVehicleId();
                                        }
                                    });
                        }
                    })
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String vehicleId) {
                            // Written on the main thread, the same thread on which the click
                            // handler reads it.
                            MileageSupportActivity.this.vehicleId = vehicleId;
                            buttonContinue.setEnabled(true);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Timber.i(throwable, "vehicle id lookup problem");
                        }
                    });
        }

        DaggerSetupGuideComponent.builder()
                .appComponent(getAppComponent())
                .mileageComponent(MileageComponent.Producer.produce(LibraryModule.getInstance()))
                .build();
    }

    @Override
    protected void onDestroy() {
        // The field is null when the id came from the intent, because then no lookup was started.
        if (vehicleConnectionSubscription != null) {
            vehicleConnectionSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_triplog_add_missing_trip_no_car_data;
    }
}
