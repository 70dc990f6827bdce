/*
 * Ends the identification flow by routing on the resulting IdentStatus. A missing mileage sends
 * the user to the mileage support screen for the chosen vehicle; any other status restarts the
 * dongle connection setup through ConnectedEventAction, marks the account as having completed its
 * first login and opens the dashboard. On completion or error it hides the progress dialog, and an
 * error also sets up the dongle request loop with a new connection command.
 */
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

class IdentStatusResultObserver implements Observer<IdentStatus> {

    final IdentificationFlow flow;

    IdentStatusResultObserver(IdentificationFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onCompleted() {
        TransparentProgressDialog.dismiss(flow.activity.progressDialog);

    }

    @Override
    public void onError(Throwable e) {
        TransparentProgressDialog.dismiss(flow.activity.progressDialog);

        final RequestLoopManager requestLoopManager = RequestLoopManager.getInstance();
        requestLoopManager.setUp(new EstablishConnectionCommand());

        Timber.i(e, "ident problem");
    }

    @Override
    public void onNext(IdentStatus status) {
        Timber.d("TEST save '%s' ", status.name());

        if (status == IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET) {
            Intent intent = new Intent(flow.activity, MileageSupportActivity.class);
            intent.putExtra("key_vehicle_id", flow.activity.chosenVehicle.getVehicleId());
            // NEW_TASK with CLEAR_TASK drops the setup screens from the back stack, so pressing
            // back does not return into identification.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            flow.activity.startActivityWithDefaultAnimaton(intent);
        } else {
            // first() takes only the current connection status, so ConnectedEventAction runs at
            // most once for this result.
            flow.activity.dongleLiveDataProvider.checkVehicleConnectionStatus()
                    .first().subscribe(new ConnectedEventAction(this));

            final Gson gson = VellerenLibrary.getInstance().getGson();
            // The account and login request are read from shared preferences with the library's
            // Gson; setting the logged-in flag and persisting the request back keeps that flag
            // across restarts.
            flow.activity.accountDataProvider.markUserAsFirstLogged(AccountBase.retrieve(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), gson));
            LoginRequest request = LoginRequest.retrieve(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), gson);
            request.setLoggedSuccessfuly(true);
            request.persist(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), gson);
            Intent intent = new Intent(flow.activity, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            flow.activity.startActivity(intent);
            flow.activity.overridePendingTransition(R.anim.stay, R.anim.dashboard_enter);
        }
    }
}
