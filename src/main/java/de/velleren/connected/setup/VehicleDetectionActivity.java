/*
 * Runs vehicle detection after dongle setup: it loads the user's garage, waits for the connected
 * vehicle to report a VIN, and then sends the user on. A VIN already in the garage, or the dash
 * VIN, starts the ident run, which leads to manual VIN entry, a mileage screen or the dashboard.
 * An unknown VIN opens the vehicle picker, and the picked data comes back through onActivityResult
 * to be saved as a new connected and garage vehicle. The vin, select* and garageVehicles fields
 * carry state between these steps. Alongside this, a watch on the dongle connection state offers
 * re-entering the PIN, and onStop or onDestroy release the Rx subscription fields.
 */
package de.velleren.connected.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.CostProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.ManualVinStatusProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.android.mome.PairingCommunicator;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.connectionstate.DongleConnectionState;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.KeyType;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.model.cars.VehicleKey;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.common.library.tools.rx.ErrorObserver;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.common.library.tools.rx.SubjectObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.garage.CheckCarLimitInGarage;
import de.velleren.connected.garage.VehicleIdentificationActivity;
import de.velleren.connected.utils.TransitionAnimation;
import de.velleren.connected.utils.dialog.AlertDialog;
import de.velleren.connected.utils.dialog.BooleanDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OnSubscribeRedo;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

@IdentLock
public class VehicleDetectionActivity extends BaseActivity {

    @Inject
    ConnectedVehicleProvider connectedVehicleProvider;
    @Inject
    GarageVehicleProvider garageVehicleProvider;
    @Inject
    MileageProvider mileageProvider;
    @Inject
    CostProvider mCostProvider;
    @Inject
    AccountDataProvider accountDataProvider;
    @Inject
    ManualVinStatusProvider manualVinProvider;

    /**
     * Kept so that a new wrong-PIN prompt can dismiss the previous one, and onDestroy can dismiss
     * the last one.
     */
    BooleanDialog wrongPinDialog;
    /**
     * Held so that each flow can be cancelled before it is restarted and when the activity stops;
     * mileageCheckSubscription is the only one left running until onDestroy.
     */
    Subscription dongleErrorSubscription;
    Subscription connectedCarSubscription;
    Subscription dialogSubscription;
    Subscription vehicleSubscription;
    Subscription mileageCheckSubscription;
    /**
     * Filled by VehicleDetectionActivity$$ViewInjector.inject; it must be bound before onCreate
     * starts its animation. It spins while detection runs and stops when the vehicle picker opens.
     */
    ProgressBar progressBar;
    /**
     * This injected instance serves the VIN and ident flows, while the dongle-state watch uses
     * DongleLiveDataProvider.getInstance() instead.
     */
    @Inject
    DongleLiveDataProvider dongleLiveDataProvider;


    /**
     * Set from the first connected event that carries a VIN. runIndent and saveVehicle (through
     * the picked vehicle or newEmptyVehicle) read it, so it must be set before either of them
     * runs.
     */
    String vin;
    /**
     * Selections returned by the vehicle picker in onActivityResult; all of them stay null until
     * the picker first returns. showRbkeyList sends them back as extras, and the single-vehicle
     * branch of handleVehicles copies them into the saved classification.
     */
    String selectRbkey;
    String selectBrand;
    String selectModel;
    String selectType;
    String selectYear;
    String selectFuel;
    String selectCapacity;

    /**
     * Set by checkVehiclesInGarage before detection begins and never null after that. Its size
     * gives the name suffix in newEmptyVehicle and the count passed to the car limit check.
     */
    List<GarageVehicle> garageVehicles;

    /**
     * The spinner starts here, and detection is chained behind the garage load, so garageVehicles
     * is ready by the time saveVehicle needs it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detection);

        progressBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.clockwise_rotation));

        checkVehiclesInGarage();

    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_car_detection;
    }


    /**
     * Starts two watchers: one waits for the connected vehicle's VIN and hands the result to
     * handleVehicles, the other shows the wrong-PIN prompt on dongle states other than connected
     * or disconnected. Both earlier subscriptions are cancelled first, so a second call, such as
     * the one from the no-connection dialog, restarts the watchers rather than duplicating them.
     */
    final void getVinFromConnectedCar() {

        Timber.d("VehicleDetection getVinFromConnectedCar");

        if (connectedCarSubscription != null && !connectedCarSubscription.isUnsubscribed()) {
            connectedCarSubscription.unsubscribe();
            connectedCarSubscription = null;
        }

        // The subscription starts 2 s late and takes only the first connected event that has a
        // VIN. If none arrives within 300 s, it fails with TimeoutException, which lands in the
        // generic error branch below. Results and errors come back on the main thread because the
        // handlers show dialogs and start activities.
        connectedCarSubscription = this.dongleLiveDataProvider.checkVehicleConnectionStatus()
                .delaySubscription(2l, TimeUnit.SECONDS)
                .filter(
                        new Func1<VehicleConnectionEvent, Boolean>() {
                            @Override
                            public Boolean call(VehicleConnectionEvent vehicleConnectionEvent) {
                                return vehicleConnectionEvent.isConnected() && vehicleConnectionEvent.getVehicleVin() != null;
                            }
                        }
                ).first()
                .timeout(300l, TimeUnit.SECONDS)
                .flatMap(new Func1<VehicleConnectionEvent, Observable<Vehicle[]>>() {
                    @Override
                    public Observable<Vehicle[]> call(final VehicleConnectionEvent vce) {
                        // Stored before the garage lookup, so the ident run and the save both use
                        // the VIN of this event.
                        vin = vce.getVehicleVin();

                        // The emitted value picks the branch in handleVehicles. Null means the
                        // ident run, either for the dash VIN or for a VIN already in the garage.
                        // An empty array means an unknown VIN that the user has to identify.
                        return "-----------------".equals(vin) ? Observable.just((Vehicle[]) null) :
                                garageVehicleProvider.getGarageVehicleByVin(vce.getVehicleVin())
                                        .flatMap(new Func1<GarageVehicle, Observable<Vehicle[]>>() {
                                            @Override
                                            public Observable<Vehicle[]> call(GarageVehicle garageVehicle) {
                                                Observable<Vehicle[]> o;
                                                if (garageVehicle != null) {
                                                    // Marks the found vehicle as current before the null
                                                    // emission triggers the ident run.
                                                    garageVehicleProvider.setCurrentGarageVehicle(garageVehicle);
                                                    o = Observable.just((Vehicle[]) null);
                                                } else {
                                                    vin = vce.getVehicleVin();
                                                    o = Observable.just(new Vehicle[0]);
                                                }

                                                return o;
                                            }
                                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Vehicle[]>() {
                    @Override
                    public void onCompleted() {
                        Timber.d("VehicleDetection onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {

                        // No network: when the alert emits, getVinFromConnectedCar is called
                        // again, which restarts detection from the 2 s delay.
                        if (e instanceof NoConnectionError) {
                            AlertDialog.getInstance(
                                    getString(R.string.no_intenet_available),
                                    getString(R.string.car_ident_message),
                                    getString(R.string.dialog_ok))
                                    .showDialog(getSupportFragmentManager())
                                    .subscribe(
                                            new Action1<Void>() {
                                                @Override
                                                public void call(Void aVoid) {
                                                    getVinFromConnectedCar();
                                                }
                                            }
                                    );

                        } else if (e instanceof VolleyError) {
                            // Other network errors end detection, and the stored dongle MAC is
                            // cleared before the activity finishes.
                            handleCommonErrors(e);
                            DongleMgr.getInstance().setDongleMAC(null);
                            finish();
                        } else {
                            // Any other error, including the 300 s timeout, shows the failure
                            // dialog; only errors that are not timeouts are logged.
                            showErrorDialog();
                            if (!(e instanceof TimeoutException)) {
                                Timber.i(e, "Vehicle detection problem");
                            }
                        }
                    }

                    @Override
                    public void onNext(Vehicle[] vehicles) {
                        // Null is kept as null rather than turned into a list, so that
                        // handleVehicles can tell the ident case from the empty-list case.
                        handleVehicles(vehicles == null ? null : Arrays.asList(vehicles));
                    }
                });

        // Read now, before the wrong-PIN branch clears it with setDongleMAC(null), so the PIN
        // screen still receives the old address.
        final String dongleMAC = DongleMgr.getInstance().getDongleMAC();

        if (dongleErrorSubscription != null && !dongleErrorSubscription.isUnsubscribed()) {
            dongleErrorSubscription.unsubscribe();
        }

        // Lets through only states other than CONNECTED and DISCONNECTED. The 120 s timeout
        // applies before the first item and between items. When it fires, the stream switches to
        // the first current connection state, which is not filtered and so also reaches onNext.
        dongleErrorSubscription = DongleLiveDataProvider.getInstance().getConnectionState().filter(new Func1<DongleConnectionState, Boolean>() {
            @Override
            public Boolean call(DongleConnectionState dongleConnectionState) {
                Timber.d("BluetoothActivationActivity current state: %s", dongleConnectionState);
                return dongleConnectionState != DongleConnectionState.CONNECTED && dongleConnectionState != DongleConnectionState.DISCONNECTED;
            }
        })
                .timeout(120l, TimeUnit.SECONDS, DongleLiveDataProvider.getInstance().getConnectionState().first())
                .subscribe(new SubjectObserver<DongleConnectionState>("Dongle connection problem") {
                    @Override
                    public void onNext(DongleConnectionState dongleConnectionState) {

                        // A new state replaces any prompt still showing, so at most one wrong-PIN
                        // dialog is open.
                        if (wrongPinDialog != null) {
                            wrongPinDialog.dismissAllowingStateLoss();
                        }

                        wrongPinDialog = BooleanDialog.getInstance(getString(R.string.wrong_pin_dialog_title),
                                getString(R.string.wrong_pin_dialog_message), getString(R.string.dialog_ok), null);
                        // Not cancellable, so the back key and taps outside the dialog do not
                        // close it.
                        wrongPinDialog.setCancelable(false);
                        // Dialog errors become false and so end in the branch that does nothing.
                        // Every answer dismisses the dialog before onNext acts on it.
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
                                    public void onNext(Boolean yes) {
                                        // Confirming resets pairing: the pairing certificate is
                                        // deleted, DiaX is stopped and the stored MAC is cleared.
                                        // PinEntryActivity then opens as a new task with the MAC
                                        // captured above.
                                        if (yes) {
                                            PairingCommunicator.getInstance().deletePairingCertificate();
                                            DongleMgr.getInstance().stopDiaX();
                                            DongleMgr.getInstance().setDongleMAC(null);
                                            Intent pinActivityIntent = new Intent(VehicleDetectionActivity.this, PinEntryActivity.class);
                                            pinActivityIntent.putExtra("SELECTED_DEVICE_MAC", dongleMAC);
                                            pinActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(pinActivityIntent);
                                            overridePendingTransition(R.anim.slide_in_from_bottom_up_dialog, R.anim.slide_out_to_bottom_up_dialog);
                                        }
                                    }
                                });
                    }
                });
    }


    /**
     * Shows the detection-failed dialog, first cancelling any dialog subscription still open so
     * that only one listener acts. When the dialog emits, the stored dongle MAC is cleared and the
     * activity finishes; dialog errors are only logged.
     */
    final void showErrorDialog() {
        AlertDialog dialog = AlertDialog.getInstance(getString(R.string.car_detection_failed_dialog_title),
                getString(R.string.car_detection_failed_dialog_message), getString(R.string.dialog_close));

        if (dialogSubscription != null && !dialogSubscription.isUnsubscribed()) {
            dialogSubscription.unsubscribe();
            dialogSubscription = null;
        }

        dialogSubscription = dialog.showDialog(getSupportFragmentManager())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "showQuestionActiveBluetoothDialog");
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        DongleMgr.getInstance().setDongleMAC(null);
                        finish();
                    }
                });

    }

    /**
     * Routes on the shape of the list. Null runs the ident; one element saves that vehicle using
     * the picker selections; more than one goes to semi-automatic identification; an empty list
     * opens the vehicle picker. getVinFromConnectedCar supplies only null or an empty list, and
     * onActivityResult supplies the one-element list.
     */
    final void handleVehicles(List<Vehicle> vehicles) {
        if (vehicles == null) {
            // Vehicle is already in the garage or has no readable VIN: run the ident
            final LoginRequest loginRequest = accountDataProvider.getPersistedCredentials();
            loginRequest.setLoggedSuccessfuly(true);
            accountDataProvider.persistCredentials(loginRequest);

            // Waits up to 20 s for the first ident event. If none arrives, it falls back to the
            // first vehicle connection event, which becomes NOT_COMPLETED while the vehicle is
            // connected and an error otherwise. Either way, that single status only triggers the
            // ident run below; its value is not read.
            mileageCheckSubscription = dongleLiveDataProvider.getIndentEventBus().first()
                    .timeout(20, TimeUnit.SECONDS,
                            dongleLiveDataProvider.checkVehicleConnectionStatus()
                                    .map(new Func1<VehicleConnectionEvent, IdentStatus>() {
                                        @Override
                                        public IdentStatus call(VehicleConnectionEvent vehicleConnectionEvent) {
                                            if (!vehicleConnectionEvent.isConnected()) {
                                                throw new RuntimeException("Vehicle is no longer connected?" + vehicleConnectionEvent);
                                            }

                                            return IdentStatus.NOT_COMPLETED;
                                        }
                                    })

                                    .first())
                    .flatMap(new Func1<IdentStatus, Observable<IdentStatus>>() {
                        @Override
                        public Observable<IdentStatus> call(IdentStatus identStatus) {
                            Timber.d("Subcription to ident ");
                            // retry(2) resubscribes at most twice after an error, so runIndent is
                            // tried up to three times. An OK status is also published on the ident
                            // event bus.
                            return dongleLiveDataProvider.runIndent(vin).retry(2)

                                    .doOnNext(new Action1<IdentStatus>() {
                                        @Override
                                        public void call(IdentStatus identStatus) {
                                            if (identStatus == IdentStatus.OK) {
                                                dongleLiveDataProvider.setIndentStatusEvent(IdentStatus.OK);
                                            }
                                        }
                                    });
                        }
                    }).first()
                    .subscribe(new SubjectObserver<IdentStatus>("VehicleDetectionActivity") {

                        // Only the first status from the ident run is handled, because of first()
                        // above, so each detection routes exactly once.
                        @Override
                        public void onNext(IdentStatus identStatus) {
                            Timber.d("VehicleDetectionActivity detection of a vehicle returned status: %s", identStatus);
                            switch (identStatus) {
                                // The car reported no VIN, so the user is sent to enter it by
                                // hand.
                                case VIN_NOT_SUPPORTED:
                                    Timber.d("No VIN is discovered during a vehicle detection! Running ManualVinEntryActivity!");
                                    startActivityWithDefaultAnimaton(new Intent(VehicleDetectionActivity.this, ManualVinEntryActivity.class));
                                    break;
                                case MILEAGE_NOT_AVAILABLE_AND_NOT_SET:
                                    // Looks up the current vehicle by the VIN of the first
                                    // connection event, then opens the mileage support screen for
                                    // its id as a new task.
                                    dongleLiveDataProvider.checkVehicleConnectionStatus().first()
                                            .flatMap(new Func1<VehicleConnectionEvent, Observable<GarageVehicle>>() {
                                                @Override
                                                public Observable<GarageVehicle> call(VehicleConnectionEvent vce) {
                                                    return garageVehicleProvider.getGarageVehicleByVin(vce.getVehicleVin());
                                                }
                                            })
                                            .subscribe(new ErrorObserver<GarageVehicle>("Get car error") {
                                                @Override
                                                public void onNext(GarageVehicle garageVehicle) {
                                                    Intent intent = new Intent(VehicleDetectionActivity.this, MileageSupportActivity.class);
                                                    intent.putExtra("key_vehicle_id", garageVehicle.getVehicleId());
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivityWithDefaultAnimaton(intent);
                                                }
                                            });
                                    break;
                                case MILEAGE_NOT_SET:
                                    retrieveMileageFromCar();
                                    break;
                                // Every other status, such as OK or NOT_COMPLETED, opens the
                                // dashboard and clears the task.
                                default:
                                    startActivityWithDefaultAnimaton(new Intent(VehicleDetectionActivity.this, DashboardActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        }
                    });

        } else if (vehicles.size() == 1) {
            //exactly one car detected
            Vehicle vehicle = vehicles.get(0);
            // Reached with the blank Vehicle built in onActivityResult. Its fields are filled from
            // the picker selections and the detected VIN, and the brand doubles as the name.
            vehicle.setRegistration(null);
            vehicle.setName(selectBrand);
            vehicle.setVin(vin);

            // Each criterion carries only the picked text and no code. Power starts as "0", and
            // the tank capacity and taxonomy are fixed values.
            VehicleClassification classification = new VehicleClassification();

            Criteria criteria = new Criteria();
            criteria.setValue(selectBrand);
            criteria.setCode(null);
            classification.setBrandCriteria(criteria);

            criteria = new Criteria();
            criteria.setValue(selectModel);
            criteria.setCode(null);
            classification.setModelCriteria(criteria);

            criteria = new Criteria();
            criteria.setValue(selectType);
            criteria.setCode(null);
            classification.setBodyTypeCriteria(criteria);

            criteria = new Criteria();
            criteria.setValue(selectYear);
            criteria.setCode(null);
            classification.setYearOfManufacturingCriteria(criteria);

            criteria = new Criteria();
            criteria.setValue(selectFuel);
            criteria.setCode(null);
            classification.setFuelTypeCriteria(criteria);

            criteria = new Criteria();
            criteria.setValue(selectCapacity);
            criteria.setCode(null);
            classification.setCapacityCriteria(criteria);

            criteria = new Criteria();
            criteria.setValue("0");
            criteria.setCode(null);
            classification.setPowerCriteria(criteria);

            classification.setTankCapacity(50);
            classification.setTaxonomy("GEELY");

            vehicle.setVehicleClassification(classification);
            // The picked key is stored as the FAS_IDENT key; saveVehicle later copies all keys
            // back onto the returned vehicle.
            vehicle.setKey(KeyType.FAS_IDENT, selectRbkey);
            saveVehicle(vehicle);

        } else if (vehicles.size() > 1) {
            //several cars in DB are possible
            Timber.d("IDENT: %d cars received", vehicles.size());
            // pass the list of cars to the SemiAutomaticVehicleIdentificationActivity
            final ArrayList<Vehicle> recognizedCarList = new ArrayList<>();
            // Copied into an ArrayList because putParcelableArrayListExtra takes an ArrayList, and
            // the incoming List need not be one.
            for (Vehicle car : vehicles) {
                recognizedCarList.add(car);
            }

            Intent intent = new Intent(VehicleDetectionActivity.this, SemiAutomaticVehicleIdentificationActivity.class);
            intent.putParcelableArrayListExtra("identified_vehicle_list", recognizedCarList);
            startActivityWithDefaultAnimaton(intent);

        } else {
            // no vehicle data yet: let the user pick the vehicle
            showRbkeyList();
        }
    }

    /**
     * Builds a placeholder ConnectedVehicle for the current VIN. Each criterion gets blank text or
     * "0", there are no keys, and the vehicle belongs to the current user's account. The name is
     * the unidentified-car string plus the garage size when the garage is not empty: with 3 garage
     * vehicles the suffix is "3", with none there is no suffix. It is marked new, though
     * saveVehicle resets that flag.
     */
    ConnectedVehicle newEmptyVehicle() {
        // create new car with default values
        String name = getString(R.string.unidentified_car);

        final String vin = this.vin;

        if (garageVehicles != null && garageVehicles.size() > 0) {
            name = name + garageVehicles.size();
        }

        VehicleClassification vehicleClassification = new VehicleClassification();
        vehicleClassification.setVehicleKeys(new VehicleKey[0]);

        Criteria criteria = new Criteria();
        criteria.setValue(" ");
        vehicleClassification.setBrandCriteria(criteria);

        criteria = new Criteria();
        criteria.setValue(" ");
        vehicleClassification.setModelCriteria(criteria);

        criteria = new Criteria();
        criteria.setValue(" ");
        vehicleClassification.setBodyTypeCriteria(criteria);

        criteria = new Criteria();
        criteria.setValue("0");
        vehicleClassification.setBuildFromCriteria(criteria);

        criteria = new Criteria();
        criteria.setValue("0");
        vehicleClassification.setCapacityCriteria(criteria);

        criteria = new Criteria();
        criteria.setValue(" ");
        vehicleClassification.setFuelTypeCriteria(criteria);

        criteria = new Criteria();
        criteria.setValue("0");
        vehicleClassification.setPowerCriteria(criteria);

        vehicleClassification.setTankCapacity(50);
        vehicleClassification.setTaxonomy("Unknown");

        criteria = new Criteria();
        criteria.setValue("0");
        vehicleClassification.setYearOfManufacturingCriteria(criteria);

        final ConnectedVehicle connectedVehicle = new ConnectedVehicle();
        connectedVehicle.setVehicleClassification(vehicleClassification);
        connectedVehicle.setVin(vin);
        connectedVehicle.setAccountId(accountDataProvider.getAccountManager().getCurrentUser().getAccountId());
        connectedVehicle.setNewVehicle(true);
        connectedVehicle.setName(name);

        return connectedVehicle;
    }


    /**
     * Pushes the vehicle through the providers in order. It looks the vehicle up in the garage by
     * VIN, checks the car limit only when the vehicle is not there yet, and sends it as a
     * connected vehicle. It then saves it locally by VIN, sends a garage entry linking it to the
     * user, applies the gas price step and stores that entry locally. The work runs on the io
     * scheduler, and results come back on the main thread.
     */
    private void saveVehicle(Vehicle vehicle) {
        if (vehicleSubscription != null && !vehicleSubscription.isUnsubscribed()) {
            vehicleSubscription.unsubscribe();
            vehicleSubscription = null;
        }

        //updated or new car
        final ConnectedVehicle connectedVehicle = vehicle == null ? newEmptyVehicle() : new ConnectedVehicle(vehicle);
        connectedVehicle.setNewVehicle(false);
        // The keys are captured before sending, so they can be put back on the returned vehicle's
        // classification, replacing whatever keys it has.
        final VehicleKey[] allVehicleKeys = connectedVehicle.getVehicleClassification().getAllVehicleKeys();

        // set NULL instead of "U/K"
        if (connectedVehicle.getVehicleClassification().getPowerCriteria().getValue().equals("U/K")) {
            connectedVehicle.getVehicleClassification().getPowerCriteria().setValue(null);
        }

        // The garage lookup by VIN decides whether the limit check applies.
        vehicleSubscription = garageVehicleProvider.getGarageVehicleByVin(connectedVehicle.getVin())
                .flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
                    @Override
                    public Observable<GarageVehicle> call(GarageVehicle garageVehicle) {

                        // Starts empty: if the limit is reached, nothing is sent and the chain
                        // completes with no item, so onCompleted below sees no vehicle and does
                        // not navigate.
                        Observable<GarageVehicle> innerObservable = Observable.empty();
                        // the car limit only matters for a vehicle that is not in the garage yet
                        boolean limitReached = garageVehicle == null && CheckCarLimitInGarage.isLimitReached(garageVehicles.size(), VehicleDetectionActivity.this, new CompositeSubscription(), getSupportFragmentManager());
                        if (!limitReached) {
                            innerObservable = connectedVehicleProvider.sendConnectedVehicle(connectedVehicle)
                                    .flatMap(new Func1<ConnectedVehicle, Observable<GarageVehicle>>() {
                                        @Override
                                        public Observable<GarageVehicle> call(final ConnectedVehicle resultVehicle) {


                                            // A non-null result gets the captured keys back, and
                                            // it gets the manual-VIN flag when a manual VIN has
                                            // been stored.
                                            if (resultVehicle != null) {
                                                resultVehicle.getVehicleClassification().setVehicleKeys(allVehicleKeys);
                                                // set manual VIN flag if necessary
                                                final String manualVin = manualVinProvider.readManualVin();
                                                if (manualVin != null) {
                                                    resultVehicle.setManualVin(true);
                                                }
                                            }

                                            // After the local save by VIN, a garage entry is built
                                            // from the returned vehicle's id and the current
                                            // user's account id and then sent; the Long from the
                                            // save is not used.
                                            return connectedVehicleProvider.saveOrUpdateConnectedVehicleByVin(resultVehicle).flatMap(new Func1<Long, Observable<GarageVehicle>>() {
                                                @Override
                                                public Observable<GarageVehicle> call(Long aLong) {
                                                    final GarageVehicle garageVehicle = new GarageVehicle();
                                                    garageVehicle.setVehicleId(resultVehicle.getVehicleId());
                                                    garageVehicle.setUserId(accountDataProvider.getAccountManager().getCurrentUser().getAccountId());
                                                    return garageVehicleProvider.sendGarageVehicle(garageVehicle);
                                                }
                                            });
                                        }
                                    });
                        }
                        return innerObservable;
                    }
                })
                .flatMap(mCostProvider.getCurrentGasPriceFunc(connectedVehicle))
                .flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
                    @Override
                    public Observable<GarageVehicle> call(final GarageVehicle vehicle) {
                        // Stores the garage entry locally and re-emits the same entry instead of
                        // the stored row value; a null entry emits nothing.
                        return vehicle != null ? garageVehicleProvider.saveOrUpdateGarageVehicle(vehicle).map(new Func1<Long, GarageVehicle>() {
                            @Override
                            public GarageVehicle call(Long aLong) {
                                return vehicle;
                            }
                        }) : Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GarageVehicle>() {

                    // Holds the last entry seen, so that navigation happens once, on completion,
                    // after every step has finished.
                    GarageVehicle garageVehicle = null;

                    @Override
                    public void onCompleted() {
                        if (garageVehicle != null) {
                            startNewVehicleActivity(garageVehicle);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.w(e, "VehicleDetectionActivity error: %s", e);
                        // An HTTP 409 from any step is shown as the car-limit message, and every
                        // error then finishes the activity.
                        if (e instanceof VolleyError && ((VolleyError) e).networkResponse != null && ((VolleyError) e).networkResponse.statusCode == 409) {
                            Toast.makeText(VehicleDetectionActivity.this, R.string.car_limit_reached, Toast.LENGTH_LONG).show();
                        } else {
                            handleCommonErrors(e);
                        }

                        finish();
                    }

                    @Override
                    public void onNext(GarageVehicle vehicle) {
                        Timber.d("VehicleDetectionActivity onNext garageVehicle: %s", vehicle);
                        garageVehicle = vehicle;


                    }
                });
    }


    /**
     * Loads the garage into garageVehicles, using an empty list when the garage or its list is
     * null or empty. Detection starts only on completion; an error shows the failure dialog.
     */
    private void checkVehiclesInGarage() {
        garageVehicleProvider.getGarage().subscribe(new Observer<Garage>() {
            @Override
            public void onCompleted() {
                getVinFromConnectedCar();
            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "check vehicles");
                showErrorDialog();
            }

            @Override
            public void onNext(Garage garage) {
                Timber.d("vehicles loaded");
                if (null == garage || null == garage.getVehicles() || garage.getVehicles().isEmpty()) {
                    garageVehicles = new ArrayList<GarageVehicle>();
                } else {
                    garageVehicles = garage.getVehicles();
                    Timber.d("vehicle is " + garageVehicles.size());
                }
            }
        });
    }

    /**
     * Called from saveVehicle's onCompleted, after that chain has finished. Opens
     * NewVinVehicleActivity with the garage entry's id and VIN as a new task; a null vehicle
     * causes nothing beyond the unsubscribe.
     */
    final void startNewVehicleActivity(GarageVehicle vehicle) {

        if (vehicleSubscription != null && !vehicleSubscription.isUnsubscribed()) {
            vehicleSubscription.unsubscribe();
            vehicleSubscription = null;
        }

        if (vehicle != null) {
            Intent i = new Intent(VehicleDetectionActivity.this, NewVinVehicleActivity.class);
            i.putExtra("key_vehicle_id", vehicle.getVehicleId());
            i.putExtra("key_vehicle_vin", vehicle.getVin());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityWithDefaultAnimaton(i);
        }
    }

    /**
     * Cancels the detection, save, dialog and dongle-state watchers when the screen stops; the
     * ident run in mileageCheckSubscription keeps going until onDestroy.
     */
    @Override
    protected void onStop() {
        if (connectedCarSubscription != null && !connectedCarSubscription.isUnsubscribed()) {
            connectedCarSubscription.unsubscribe();
            connectedCarSubscription = null;
        }

        if (vehicleSubscription != null && !vehicleSubscription.isUnsubscribed()) {
            vehicleSubscription.unsubscribe();
            vehicleSubscription = null;
        }

        if (dialogSubscription != null && !dialogSubscription.isUnsubscribed()) {
            dialogSubscription.unsubscribe();
            dialogSubscription = null;
        }

        if (dongleErrorSubscription != null && !dongleErrorSubscription.isUnsubscribed()) {
            dongleErrorSubscription.unsubscribe();
            dongleErrorSubscription = null;
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Ends the ident run and closes any wrong-PIN dialog still open.
        super.onDestroy();
        if (mileageCheckSubscription != null && !mileageCheckSubscription.isUnsubscribed()) {
            mileageCheckSubscription.unsubscribe();
            mileageCheckSubscription = null;
        }
        if (wrongPinDialog != null) {
            wrongPinDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restarts the spinner that showRbkeyList stopped; this happens for every result,
        // including ones that are not handled below.
        progressBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.clockwise_rotation));

        // Request code 1 is the one showRbkeyList uses, and the extras are read only for
        // RESULT_OK.
        if ((resultCode == RESULT_OK) && (requestCode == 1)) {

            //Result from manual identification
            selectRbkey = data.getStringExtra("SelectRbkey");
            selectBrand = data.getStringExtra("SelectBrand");
            selectModel = data.getStringExtra("SelectModel");
            selectType = data.getStringExtra("SelectType");
            selectYear = data.getStringExtra("SelectYear");
            selectFuel = data.getStringExtra("SelectFuel");
            selectCapacity = data.getStringExtra("SelectCapacity");

            // Without a picked key, nothing is saved. Otherwise one blank Vehicle sends
            // handleVehicles down the single-vehicle branch, which fills it from the selections
            // just read.
            if (selectRbkey != null) {
                List<Vehicle> cars = new ArrayList<>(1);
                cars.add(new Vehicle());
                handleVehicles(cars);
            }
        }
    }


    /**
     * Opens the vehicle picker for a result with request code 1, a left-to-right slide and the
     * current selections, which are null on the first call. The spinner stops while the user
     * picks.
     */
    public void showRbkeyList() {
        final ActivityOptionsCompat options = TransitionAnimation.getLeftToRightSlide(this);

        Intent intent = new Intent(this, VehicleIdentificationActivity.class);
        intent.putExtra("SelectRbkey", selectRbkey);
        intent.putExtra("SelectBrand", selectBrand);
        intent.putExtra("SelectModel", selectModel);
        intent.putExtra("SelectType", selectType);
        intent.putExtra("SelectYear", selectYear);
        intent.putExtra("SelectFuel", selectFuel);
        intent.putExtra("SelectCapacity", selectCapacity);

        ActivityCompat.startActivityForResult(this, intent, 1, options.toBundle());
        progressBar.clearAnimation();
    }
}
