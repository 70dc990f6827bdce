/*
 * Runs the manual identification once the user confirms a dialog. It waits for the first
 * connection event that reports a VIN, looks up the garage vehicle for that VIN, fetches its
 * mileage for the held ident status and then runs the ident on the dongle provider. Each stage is
 * a small static Func1 or Observer that reaches the activity through a chain of back-references.
 * Through that chain the stages read or set the activity's providers, chosenVehicle,
 * progressDialog and mileageCheckSubscription. Results arrive on the main thread: a missing
 * mileage opens MileageSupportActivity, and any other status completes the login and opens the
 * dashboard.
 */
package de.velleren.connected.setup;

import android.content.Intent;
import com.google.gson.Gson;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.dongle.requests.EstablishConnectionCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.utils.dialog.CustomDialogFragment;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import timber.log.Timber;

/**
 * Dialog listener holding the ident status it was created with: after the content dialog it finds
 * the garage vehicle of the connected VIN, reads its mileage and runs the ident. The negative button
 * does nothing.
 */
class IdentificationFlow implements CustomDialogFragment.OnClickListener {
    /**
     * The activity whose providers and fields every stage of the chain reaches through this
     * reference.
     */
    final ManualVehicleIdentOverviewActivity activity;
    /**
     * The ident status that GetMileage passes to getMileage; it is fixed for the life of the
     * listener.
     */
    final IdentStatus status;

    IdentificationFlow(ManualVehicleIdentOverviewActivity activity, IdentStatus identStatus) {
        this.activity = activity;
        this.status = identStatus;
    }

    @Override
    public void positiveButtonClick() {
        // The chain filters for connected events that carry a VIN, then looks up the garage
        // vehicle and mileage. The result is handled by IdentResultObserver. The subscription is kept in
        // mileageCheckSubscription.
        this.activity.mileageCheckSubscription = this.activity.dongleLiveDataProvider.checkVehicleConnectionStatus()
                .filter(new ConnectedWithVin(this)).first()
                .flatMap(new FindGarageVehicle(this)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new IdentResultObserver(this));
    }

    @Override
    public void negativeButtonClick() {
    }

    /**
     * Receives the status the chain emits, on the main thread. Both completion and error dismiss
     * the activity's progress dialog, so it closes however the chain ends.
     */
    private static class IdentResultObserver implements Observer<IdentStatus> {
        final IdentificationFlow flow;

        IdentResultObserver(IdentificationFlow listener) {
            this.flow = listener;
        }

        @Override
        public void onCompleted() {
            TransparentProgressDialog.dismiss(this.flow.activity.progressDialog);
        }

        @Override
        public void onError(Throwable e) {
            TransparentProgressDialog.dismiss(this.flow.activity.progressDialog);
            // The error path starts no new screen; the user stays where they are while the request
            // loop is given a new EstablishConnectionCommand.
            RequestLoopManager.getInstance().setUp(new EstablishConnectionCommand());
            Timber.i(e, "ident problem", new Object[0]);
        }

        @Override
        public void onNext(IdentStatus status) {
            Timber.d("TEST save '%s' ", status.name());
            // A null mileage from RunIdent arrives here as this status. The user is sent to enter
            // the mileage for the chosen vehicle, and the return skips the login bookkeeping and
            // the dashboard start below.
            if (status == IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET) {
                Intent intent = new Intent(this.flow.activity, MileageSupportActivity.class);
                intent.putExtra("key_vehicle_id", this.flow.activity.chosenVehicle.getVehicleId());
                intent.setFlags(268468224);
                this.flow.activity.startActivityWithDefaultAnimaton(intent);
                return;
            }
            // Any other status counts as success. A separate one-shot subscription, not kept in
            // mileageCheckSubscription, passes the current connection event to ReconnectVehicle.
            this.flow.activity.dongleLiveDataProvider.checkVehicleConnectionStatus().first().subscribe(new ReconnectVehicle(this));
            Gson gson = VellerenLibrary.getInstance().getGson();
            // The account and the login request are read from and written back to the same
            // preferences with the library's Gson. Setting loggedSuccessfuly to true before
            // persisting is what records the finished login.
            this.flow.activity.accountDataProvider.markUserAsFirstLogged(AccountBase.retrieve(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), gson));
            LoginRequest loginRequest = LoginRequest.retrieve(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), gson);
            loginRequest.setLoggedSuccessfuly(true);
            loginRequest.persist(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), gson);
            Intent dashboardIntent = new Intent(this.flow.activity, DashboardActivity.class);
            dashboardIntent.setFlags(268468224);
            this.flow.activity.startActivity(dashboardIntent);
            this.flow.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_top);
        }

        /**
         * Runs for the first connection event after a successful ident. For a connected vehicle it
         * calls setupVehicleConnection with false and then true for the same VIN, and it does
         * nothing for a disconnected one.
         */
        private static class ReconnectVehicle implements Action1<VehicleConnectionEvent> {
            final IdentResultObserver parent;

            ReconnectVehicle(IdentResultObserver observer) {
                this.parent = observer;
            }

            @Override
            public void call(VehicleConnectionEvent event) {
                if (event.isConnected()) {
                    DongleLiveDataProvider.getInstance().setupVehicleConnection(false, event.getVehicleVin());
                    DongleLiveDataProvider.getInstance().setupVehicleConnection(true, event.getVehicleVin());
                }
            }
        }
    }

    /**
     * Second stage: maps the accepted connection event to the garage vehicle for its VIN. It nests
     * GetMileage so that the event stays reachable from the later stages.
     */
    private static class FindGarageVehicle implements Func1<VehicleConnectionEvent, Observable<IdentStatus>> {
        final IdentificationFlow flow;

        FindGarageVehicle(IdentificationFlow listener) {
            this.flow = listener;
        }

        @Override
        public Observable<IdentStatus> call(VehicleConnectionEvent event) {
            Timber.d("TEST save getMileage() start", new Object[0]);
            return this.flow.activity.garageVehicleProvider.getGarageVehicleByVin(event.getVehicleVin()).flatMap(new GetMileage(this, event));
        }

        /**
         * Keeps the connection event next to the back-reference, because RunIdent needs its VIN
         * after the garage vehicle has replaced the event in the stream.
         */
        private static class GetMileage implements Func1<GarageVehicle, Observable<? extends IdentStatus>> {
            final FindGarageVehicle parent;
            final VehicleConnectionEvent event;

            GetMileage(FindGarageVehicle eventFunction, VehicleConnectionEvent vehicleConnectionEvent) {
                this.parent = eventFunction;
                this.event = vehicleConnectionEvent;
            }

            @Override
            public Observable<? extends IdentStatus> call(GarageVehicle garageVehicle) {
                // The mileage lookup is keyed by the flow's initial status and the garage
                // vehicle's id.
                return this.parent.flow.activity.mileageProvider.getMileage(this.parent.flow.status, garageVehicle.getVehicleId()).flatMap(new RunIdent(this));
            }

            private static class RunIdent implements Func1<Mileage, Observable<IdentStatus>> {
                final GetMileage parent;

                RunIdent(GetMileage vehicleFunction) {
                    this.parent = vehicleFunction;
                }

                @Override
                public Observable<IdentStatus> call(Mileage mileage) {
                    Timber.d("TEST save getMileage() return '%s' ", new Object[]{mileage});
                    // A null mileage becomes a single MILEAGE_NOT_AVAILABLE_AND_NOT_SET status
                    // instead of an ident run, and the observer turns that into the mileage
                    // screen.
                    return mileage == null ? Observable.just(IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET) : this.parent.parent.flow.activity.dongleLiveDataProvider.runIndent(this.parent.event.getVehicleVin());
                }
            }
        }
    }

    /**
     * First-stage filter: only events that are connected and carry a non-null VIN pass. With
     * first() downstream, the earliest such event ends the wait.
     */
    private static class ConnectedWithVin implements Func1<VehicleConnectionEvent, Boolean> {
        final IdentificationFlow flow;

        ConnectedWithVin(IdentificationFlow listener) {
            this.flow = listener;
        }

        @Override
        public Boolean call(VehicleConnectionEvent vehicleConnectionEvent) {
            Boolean isConnected = Boolean.valueOf(false);
            if (vehicleConnectionEvent.isConnected() && vehicleConnectionEvent.getVehicleVin() != null) {
                // The log shows the chosen vehicle's VIN rather than the event's. This filter
                // leaves the chosen vehicle unchanged.
                Timber.d("TEST save() car '%s' is connected ", new Object[]{this.flow.activity.chosenVehicle.getVin()});
                isConnected = Boolean.valueOf(true);
            }
            return isConnected;
        }
    }
}
