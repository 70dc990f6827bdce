package de.velleren.connected.setup;

import android.content.Intent;

import com.google.gson.Gson;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.dongle.requests.EstablishConnectionCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import rx.Observer;

import timber.log.Timber;

/**
 * Handles the ident result from the mileage check and opens either mileage support or the
 * dashboard.
 */
class ManualVehicleIdentOverviewActivity$13$1 implements Observer<IdentStatus> {
    final IdentificationFlow this$1;

    ManualVehicleIdentOverviewActivity$13$1(IdentificationFlow listener) {
        this.this$1 = listener;
    }

    @Override
    public void onCompleted() {
        // The progress dialog is dismissed on completion and also on error.
        TransparentProgressDialog.dismiss(this.this$1.activity.progressDialog);
    }

    @Override
    public void onError(Throwable e) {
        TransparentProgressDialog.dismiss(this.this$1.activity.progressDialog);
        // After an ident error, the request loop is set up again with a new
        // EstablishConnectionCommand.
        RequestLoopManager.getInstance().setUp(new EstablishConnectionCommand());
        Timber.i(e, "ident problem", new Object[0]);
    }

    @Override
    public void onNext(IdentStatus status) {
        Timber.d("TEST save '%s' ", status.name());
        // If mileage is neither available nor set, MileageSupportActivity opens for the chosen
        // vehicle id and this method returns. The user is then not marked as first logged, and the
        // dashboard is not opened.
        if (status == IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET) {
            Intent intent = new Intent(this.this$1.activity, MileageSupportActivity.class);
            intent.putExtra("key_vehicle_id", this.this$1.activity.chosenVehicle.getVehicleId());
            intent.setFlags(268468224);
            this.this$1.activity.startActivityWithDefaultAnimaton(intent);
            return;
        }
        // Every other status sets up the vehicle connection again and updates the account and
        // login state before the dashboard opens.
        this.this$1.activity.dongleLiveDataProvider.checkVehicleConnectionStatus().first().subscribe(new ManualVehicleIdentOverviewActivity$13$1$1(this));
        Gson gson = VellerenLibrary.getInstance().getGson();
        this.this$1.activity.accountDataProvider.markUserAsFirstLogged(AccountBase.retrieve(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), gson));
        // The login request is read from the same preferences and Gson, flagged as successful, and
        // written back there.
        LoginRequest loginRequest = LoginRequest.retrieve(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), gson);
        loginRequest.setLoggedSuccessfuly(true);
        loginRequest.persist(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), gson);
        Intent dashboardIntent = new Intent(this.this$1.activity, DashboardActivity.class);
        // The dashboard intent uses the same flags as the mileage support intent.
        dashboardIntent.setFlags(268468224);
        this.this$1.activity.startActivity(dashboardIntent);
        this.this$1.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_top);
    }
}
