/*
 * Shows a stored vehicle's classification criteria as label and value rows and, on save, checks
 * the car through the dongle before moving the user on. onResume subscribes to the vehicle named
 * by the intent and onPause drops that subscription. Each vehicle that arrives fills a fresh
 * adapter, becomes the current garage vehicle and starts an ident run whose result is kept in
 * status. Save shows a confirmation dialog, and its OK button starts the next steps: wait for a
 * connected event with a VIN, fetch mileage for the current status, then either open
 * MileageSupportActivity or rerun ident, update the stored account and login state and clear the
 * task into the dashboard. The progress dialog and the two dongle subscriptions are shared state,
 * released in onDestroy.
 */
package de.velleren.connected.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;

import butterknife.InjectView;
import butterknife.OnClick;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.dongle.carconfigstate.DiaxRbkeyManager;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.dongle.requests.EstablishConnectionCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.toolbar.ToolbarNoBackButton;
import de.velleren.connected.utils.dialog.CustomDialogFragment;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OnSubscribeRedo;

import timber.log.Timber;

/**
 * The activity is its own Observer for the vehicle stream opened in onResume; onNext, onError and
 * onCompleted below are its callbacks.
 */
@ToolbarNoBackButton
@IdentLock
public class StoreCDLVehicleActivity extends BaseActivity implements Observer<GarageVehicle> {

    @InjectView(R.id.recycler_data)
    RecyclerView recyclerDatum;

    /**
     * Id of the stored vehicle, read from the "key_vehicle_id" extra; used to load the vehicle and
     * fetch mileage, and passed on to MileageSupportActivity.
     */
    String vehicleId;
    String vin;
    /**
     * Starts as the "status" extra; downloadDiaxContent overwrites it with each ident result, and
     * save passes whatever value it holds at that moment to getMileage.
     */
    IdentStatus status;
    /**
     * Chooses which classification criteria fill the model and type rows in onNext; false when the
     * extra is absent.
     */
    private boolean fromSemiOrManual;
    private StoreCDLVehicleAdapter mStoreCDLVehicleAdapter;
    @Inject
    GarageVehicleProvider garageVehicleProvider;
    @Inject
    AccountDataProvider accountDataProvider;
    @Inject
    DongleLiveDataProvider dongleLiveDataProvider;
    @Inject
    MileageProvider mileageProvider;
    /**
     * Vehicle subscription, open only between onResume and onPause.
     */
    private Subscription subscribe;
    /**
     * Save-flow subscription; like carStoringSubscription it is released in onDestroy, not
     * onPause, so a pause does not cancel it.
     */
    Subscription mileageCheckSubscription;
    private Subscription carStoringSubscription;
    /**
     * Shared by save and downloadDiaxContent; while it is visible, save ignores clicks.
     */
    TransparentProgressDialog progressDialog;

    @Override
    protected int getLabel() {
        return R.string.store_cdl_car_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_cdl_vehicle);
        vehicleId = getIntent().getStringExtra("key_vehicle_id");
        status = (IdentStatus) getIntent().getSerializableExtra("status");
        fromSemiOrManual = getIntent().getBooleanExtra("from_semi_or_manual", false);
        // The "status" extra is required: if it is absent, status.name() throws a
        // NullPointerException here.
        Timber.d("TEST storeCDLActivity status " + status.name());
        // The layout manager is set once here; onNext later sets a new adapter for each vehicle.
        recyclerDatum.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing on every resume reloads the vehicle, so onNext, and with it a new ident run,
        // can fire again after returning to this screen.
        subscribe = garageVehicleProvider.getGarageVehicle(vehicleId).subscribe(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribe only a live subscription, then drop the reference; onResume always creates a
        // new one.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            subscribe = null;
        }
    }

    @OnClick(R.id.button_save)
    void save() {
        // ignore the click while a progress dialog is shown
        if (progressDialog == null || !progressDialog.isVisible()) {
            // Only the OK button does work; the flow starts after the user confirms the support
            // dialog shown below.
            CustomDialogFragment.OnClickListener onClickListener = new CustomDialogFragment.OnClickListener() {
                @Override
                public void positiveButtonClick() {
                    // A new progress dialog for each confirmation; while it is visible, save
                    // ignores further clicks.
                    progressDialog = new TransparentProgressDialog();
                    progressDialog.show(getSupportFragmentManager(), "progressDialog");

                    // Waits for the first connected event that carries a VIN, then fetches
                    // mileage, then may run ident; the result arrives on the main thread.
                    mileageCheckSubscription = dongleLiveDataProvider.checkVehicleConnectionStatus()
                            .filter(new Func1<VehicleConnectionEvent, Boolean>() {
                                @Override
                                public Boolean call(VehicleConnectionEvent event) {
                                    if (event.isConnected() && event.getVehicleVin() != null) {
                                        // Keeps the VIN of the matching event; the ident call
                                        // below reads it from the event itself.
                                        vin = event.getVehicleVin();
                                        Timber.d("TEST save() car '%s' is connected ", vin);
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            }).first()
                            .flatMap(new Func1<VehicleConnectionEvent, Observable<IdentStatus>>() {
                                // Runs once, for the single event first() lets through; if the
                                // connection stream completes without such an event, first()
                                // signals NoSuchElementException to onError instead.
                                @Override
                                public Observable<IdentStatus> call(final VehicleConnectionEvent event) {
                                    Timber.d("TEST save getMileage() start");
                                    // The mileage lookup uses the current status and vehicleId;
                                    // each Mileage it emits is turned into an ident outcome.
                                    return mileageProvider.getMileage(status, vehicleId).flatMap(new Func1<Mileage, Observable<IdentStatus>>() {
                                        @Override
                                        public Observable<IdentStatus> call(Mileage mileage) {
                                            Timber.d("TEST save getMileage() return '%s' ", new Gson().toJson(mileage));
                                            // No mileage: skip ident and emit
                                            // MILEAGE_NOT_AVAILABLE_AND_NOT_SET directly, which
                                            // onNext turns into the mileage support screen.
                                            if (mileage == null) {
                                                return Observable.just(IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET);
                                            } else {
                                                // retry(1L) resubscribes once on error, so ident is
                                                // tried at most twice before the error reaches
                                                // onError.
                                                return dongleLiveDataProvider.runIndent(event.getVehicleVin()).retry(1L);
                                            }
                                        }
                                    });
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<IdentStatus>() {
                                // Because of observeOn, these callbacks run on the main thread, so
                                // they can dismiss the dialog and start activities.
                                @Override
                                public void onCompleted() {
                                    // Dismissed on completion, after onNext has already started
                                    // the next screen.
                                    TransparentProgressDialog.dismiss(progressDialog);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    TransparentProgressDialog.dismiss(progressDialog);
                                    // On any failure, including no matching connected event or two
                                    // failed ident runs, the request loop is set up with an
                                    // EstablishConnectionCommand.
                                    RequestLoopManager.getInstance().setUp(new EstablishConnectionCommand());
                                    Timber.i(e, "ident problem");
                                }

                                @Override
                                public void onNext(IdentStatus identStatus) {
                                    Timber.d("TEST save '%s' ", identStatus.name());
                                    // This status comes either from the null-mileage branch above
                                    // or from runIndent itself; both lead to the mileage support
                                    // screen.
                                    if (identStatus == IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET) {
                                        Intent intent = new Intent(StoreCDLVehicleActivity.this, MileageSupportActivity.class);
                                        intent.putExtra("key_vehicle_id", vehicleId);
                                        // NEW_TASK with CLEAR_TASK replaces the whole task, so
                                        // this activity does not stay behind the next screen.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivityWithDefaultAnimaton(intent);
                                    } else {
                                        // set up the connection to the connected vehicle again
                                        dongleLiveDataProvider.checkVehicleConnectionStatus().first().subscribe(new Action1<VehicleConnectionEvent>() {
                                            @Override
                                            public void call(VehicleConnectionEvent event) {
                                                // Only the first connection event is looked at; if
                                                // it is not connected, setupVehicleConnection is not
                                                // called.
                                                if (event.isConnected()) {
                                                    // setupVehicleConnection runs with false, then with
                                                    // true, for the same VIN, in that order.
                                                    DongleLiveDataProvider.getInstance().setupVehicleConnection(false, event.getVehicleVin());
                                                    DongleLiveDataProvider.getInstance().setupVehicleConnection(true, event.getVehicleVin());
                                                }
                                            }
                                        });

                                        // Account and login request are both read from the account
                                        // preferences with the library's Gson.
                                        Gson gson = VellerenLibrary.getInstance().getGson();
                                        AccountBase accountBase = AccountBase.retrieve(
                                                AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), gson);
                                        accountDataProvider.markUserAsFirstLogged(accountBase);

                                        LoginRequest request = LoginRequest.retrieve(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), gson);
                                        // The login request is changed and written back to the
                                        // same preferences before the dashboard opens.
                                        request.setLoggedSuccessfuly(true);
                                        request.persist(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), gson);

                                        Intent intent = new Intent(StoreCDLVehicleActivity.this, DashboardActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        // The custom transition is applied right after
                                        // startActivity, where overridePendingTransition takes
                                        // effect.
                                        overridePendingTransition(R.anim.stay, R.anim.dashboard_enter);
                                    }
                                }
                            });
                }

                @Override
                public void negativeButtonClick() {

                }
            };
            CustomDialogFragment fragment;
            // The dialog text depends on DiaxRbkeyManager.isDefaultDatabase: basic support texts
            // when true, extended support texts otherwise; the OK label and the listener are the
            // same in both cases.
            if (DiaxRbkeyManager.isDefaultDatabase(this)) {
                fragment = CustomDialogFragment.getInstance(this, R.string.diax_content_basic_support_title, R.string.diax_content_basic_support_text, R.string.dialog_ok, 0, onClickListener);
            } else {
                fragment = CustomDialogFragment.getInstance(this, R.string.diax_content_extended_support_title, R.string.diax_content_extended_support_text, R.string.dialog_ok, 0, onClickListener);
            }
            // Not cancelable, so back presses and outside taps do not close it.
            fragment.setCancelable(false);
            fragment.show(getSupportFragmentManager(), "DiaxContentStatus");
        }
    }

    /**
     * Called for each vehicle that onNext accepts; runs ident once the dongle reports a connection
     * and stores the result in status.
     */
    private void downloadDiaxContent() {
        // Any earlier dialog is dismissed before a new one is shown, so only one is tracked at a
        // time.
        TransparentProgressDialog.dismiss(progressDialog);
        progressDialog = new TransparentProgressDialog();
        progressDialog.show(getSupportFragmentManager(), "progressDialog");

        // A previous run is cancelled, so repeated vehicle emissions do not stack ident runs.
        if (carStoringSubscription != null && !carStoringSubscription.isUnsubscribed()) {
            carStoringSubscription.unsubscribe();
        }
        // Unlike save, this requires only isConnected, not a VIN.
        carStoringSubscription = dongleLiveDataProvider.checkVehicleConnectionStatus().filter(new Func1<VehicleConnectionEvent, Boolean>() {
            @Override
            public Boolean call(VehicleConnectionEvent event) {
                return event.isConnected();
            }
        }).first().flatMap(new Func1<VehicleConnectionEvent, Observable<IdentStatus>>() {
            // Called for the first connected event only; the second first() keeps just the first
            // ident status.
            @Override
            public Observable<IdentStatus> call(VehicleConnectionEvent event) {
                Timber.d("TEST run ident one more time from flat map");
                return dongleLiveDataProvider.runIndent(event.getVehicleVin());
            }
        }).first().subscribe(new Observer<IdentStatus>() {
            @Override
            public void onCompleted() {
                Timber.d("TEST newVinActivity onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Timber.d("TEST onError in NewVinActivity");
                // Errors go to handleCommonErrors; the dialog is dismissed in onError and onNext,
                // but not in onCompleted.
                handleCommonErrors(e);
                Timber.i(e, "db file download problem?");
                TransparentProgressDialog.dismiss(progressDialog);
            }

            @Override
            public void onNext(IdentStatus identStatus) {
                Timber.d("TEST newVinActivity onNext " + identStatus);
                TransparentProgressDialog.dismiss(progressDialog);
                // Both branches store the status, and only the error log differs. Example: OK or
                // MILEAGE_NOT_SET is stored silently, while any value other than the three listed
                // is stored and logged as unexpected.
                if (identStatus != IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET && identStatus != IdentStatus.MILEAGE_NOT_SET
                        && identStatus != IdentStatus.OK) {
                    status = identStatus;
                    Timber.e("TEST Unexpected status: %s", status);
                } else {
                    status = identStatus;
                }
            }
        });


    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Loading errors are only logged; the list stays as it was.
        Timber.i(e, "Car loading error.");
    }

    @Override
    public void onNext(GarageVehicle garageVehicle) {
        // A null vehicle, or one without a classification, is ignored: no rows and no ident run.
        if (garageVehicle != null && garageVehicle.getVehicleClassification() != null) {
            downloadDiaxContent();
            // A fresh adapter for each emission, so rows from an earlier vehicle are not kept.
            mStoreCDLVehicleAdapter = new StoreCDLVehicleAdapter();
            try {
                VehicleClassification vehicleClassification = garageVehicle.getVehicleClassification();

                addValidCriteria(vehicleClassification.getBrandCriteria(), getString(R.string.add_car_brand2));
                // Example: with fromSemiOrManual false the rows are brand, model, body type; with
                // it true, the series value goes under the model label and the model value under
                // the type label.
                if (!fromSemiOrManual) {
                    addValidCriteria(vehicleClassification.getModelCriteria(), getString(R.string.add_car_model));
                    addValidCriteria(vehicleClassification.getBodyTypeCriteria(), getString(R.string.add_car_type));
                } else {
                    addValidCriteria(vehicleClassification.getSeriesCriteria(), getString(R.string.add_car_model));
                    addValidCriteria(vehicleClassification.getModelCriteria(), getString(R.string.add_car_type));
                }
                addValidCriteria(vehicleClassification.getFuelTypeCriteria(), getString(R.string.add_car_fuel));
                addValidCriteria(vehicleClassification.getYearOfManufacturingCriteria(), getString(R.string.add_car_year));
                addValidCriteria(vehicleClassification.getPowerCriteria(), getString(R.string.add_car_power));
                addValidCriteria(vehicleClassification.getCapacityCriteria(), getString(R.string.add_car_capacity));
            } catch (NullPointerException e) {
                // A NullPointerException stops the remaining rows, but the adapter is still set
                // below with the rows already added.
                Timber.i(e, "Missing criteria!");
            }
            recyclerDatum.setAdapter(mStoreCDLVehicleAdapter);
            // The vehicle becomes current only after its list is shown.
            garageVehicleProvider.setCurrentGarageVehicle(garageVehicle);
        }
    }

    private void addValidCriteria(Criteria criteria, String criteriaString) {
        // Only non-null, valid criteria make a row; the order of calls in onNext is the row order.
        if (criteria != null && criteria.isValid()) {
            mStoreCDLVehicleAdapter.addNewData(criteriaString, criteria.getValue());
        }
    }

    /**
     * Back is ignored: the empty body keeps the user on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // The vehicle subscription is handled in onPause; here the dialog and the two dongle
        // subscriptions are released.
        TransparentProgressDialog.dismiss(progressDialog);
        if (mileageCheckSubscription != null && !mileageCheckSubscription.isUnsubscribed()) {
            mileageCheckSubscription.unsubscribe();
            mileageCheckSubscription = null;
        }
        if (carStoringSubscription != null && !carStoringSubscription.isUnsubscribed()) {
            carStoringSubscription.unsubscribe();
            carStoringSubscription = null;
        }
        super.onDestroy();
    }
}
