/*
 * Binds a dashboard card whose buttons each run one developer action against the app's providers
 * and dongle singletons. The actions generate sample errors, trips, trip samples and vehicle
 * status readings, delete or sync stored data, switch or register vehicles, fetch DIAX SQLite
 * files, dump logcat to a file, and open live, map, detection and error screens. The constructor
 * stores the providers before ButterKnife wires each @OnClick handler, so every handler finds its
 * providers set. Trip creation passes through createNewTrip, then saveTrip, then optionally
 * addTripSamples, each later step starting inside the previous step's RxJava callback. Only the
 * live-screen connection check keeps its subscription, so a repeat click can cancel the earlier
 * one.
 */
package de.velleren.connected.dashboard.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bosch.diax.database.android.DatabaseTools;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.availablerequest.AvailableResponses;
import de.velleren.common.library.dongle.dtc.DtcHandler;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.managers.services.databaseservice.tables.VehicleStatusDatabaseService;
import de.velleren.common.library.managers.services.webservice.DiaxV2WebService;
import de.velleren.common.library.model.SpeedValue;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.carhealth.Dtc;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.ConnectedVehicles;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.model.cars.KeyType;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.diax.Content;
import de.velleren.common.library.model.diax.ContentSet;
import de.velleren.common.library.model.diax.VehicleRequest;
import de.velleren.common.library.model.dongle.DtcDiax;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.common.library.model.trip.Address;
import de.velleren.common.library.model.trip.DongleData;
import de.velleren.common.library.model.trip.Gps;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.sync.SyncStatus;
import de.velleren.common.library.sync.manager.FuelSyncManager;
import de.velleren.connected.R;
import de.velleren.connected.livedashboard.LiveHealthCheckActivity;
import de.velleren.connected.livedashboard.LivedashboardActivity;
import de.velleren.connected.mycar.error.ErrorDetailActivity;
import de.velleren.connected.setup.ManualVinEntryActivity;
import de.velleren.connected.setup.VehicleDetectionActivity;
import de.velleren.connected.triplog.MapActivity;
import de.velleren.connected.utils.TransitionAnimation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorToObservableList;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ButtonsViewHolder extends BaseDashboardViewHolder {

    static int mileageInM = 1000000;

    /**
     * The card shows the same fixed set of buttons whatever item it is bound to, so binding leaves
     * the views untouched.
     */
    @Override
    public void bindItem(DashboardItem data) {
    }

    /**
     * Injected so clickButtonErrorsFromDiax can recolour this button to show the current
     * error-generation mode. It stays null until ButterKnife.inject runs in the constructor.
     */
    @InjectView(R.id.buttons_buttons_errors_from_diax)
    Button buttonErrorsFromDiax;

    /**
     * Options are read by fixed index. Index 0 marks generated errors as fixed and index 1 also
     * saves a matching Dtc, both in createError. Indexes 2 to 5 feed startNewTrip as sample
     * mileage, standing time, pause time and address search, so the array needs at least six
     * boxes.
     */
    CheckBox[] checkBoxes;
    EditText[] editTexts;
    /**
     * Providers handed in by the constructor and shared by the handlers. clickAddCheck,
     * clickSyncHealthChecks and clickSyncErrors build their own local AccountDataProvider or
     * ErrorProvider instead of using these fields.
     */
    TripDataProvider tripDataProvider = null;
    RefuelDataProvider refuelDataProvider = null;
    GarageVehicleProvider garageVehicleProvider = null;
    ErrorProvider errorProvider = null;
    AccountDataProvider accountDataProvider;
    ConnectedVehicleProvider connectedVehicleProvider;
    MileageProvider mMileageProvider;

    /**
     * Holds the last connection-status subscription made by liveScreenClick, so a repeat click can
     * cancel it before subscribing again.
     */
    private Subscription liveScreenSubscription;

    @SuppressWarnings("ConstantConditions")
    public ButtonsViewHolder(View itemView,
                             TripDataProvider tripDataProvider,
                             RefuelDataProvider refuelDataProvider,
                             GarageVehicleProvider garageVehicleProvider,
                             ErrorProvider errorProvider,
                             AccountDataProvider accountDataProvider,
                             ConnectedVehicleProvider connectedVehicleProvider,
                             MileageProvider mileageProvider) {
        super(itemView);
        this.tripDataProvider = tripDataProvider;
        this.refuelDataProvider = refuelDataProvider;
        this.garageVehicleProvider = garageVehicleProvider;
        this.errorProvider = errorProvider;
        this.accountDataProvider = accountDataProvider;
        this.connectedVehicleProvider = connectedVehicleProvider;
        this.mMileageProvider = mileageProvider;
        // Binds the injected button and every @OnClick handler to views inside itemView. The
        // provider fields are assigned above it, so no click can reach a handler before they are
        // set.
        ButterKnife.inject(this, itemView);
    }

    @OnClick(R.id.buttons_buttons_redirection_get_token)
    void getTokenTest(View v) {
        // Rebuilds the login request from the stored account preferences with the library's Gson,
        // then asks the account manager for a new token. A returned token is dropped, and a
        // failure is only logged.
        accountDataProvider.getAccountManager().refreshToken(
                LoginRequest.retrieve(AccountManager.getPreferences(itemView.getContext()), VellerenLibrary.getInstance().getGson()))
                .subscribe(token -> { }, throwable -> Timber.e(throwable, "Token refresh failed"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 50);
    }

    @OnClick(R.id.button_buttons_settings_vin_manual_input)
    void showManualVinActivity(View v) {
        // Both the transition options and startActivity cast the view's context to Activity. The
        // card must therefore be inflated in an Activity context, or the cast throws
        // ClassCastException.
        ActivityOptionsCompat options = TransitionAnimation.getBottomToTopSlideWithFade(((Activity) itemView.getContext()));
        Intent intent = new Intent(itemView.getContext(), ManualVinEntryActivity.class);
        ActivityCompat.startActivity(((Activity) itemView.getContext()), intent, options.toBundle());
    }

    @OnClick(R.id.buttons_buttons_error_detail)
    void showErrorDetail(View v) {
        // Uses the same slide-and-fade launch as showManualVinActivity to open the error detail
        // screen.
        ActivityOptionsCompat options = TransitionAnimation.getBottomToTopSlideWithFade(((Activity) itemView.getContext()));
        Intent intent = new Intent(itemView.getContext(), ErrorDetailActivity.class);
        ActivityCompat.startActivity(((Activity) itemView.getContext()), intent, options.toBundle());
    }

    @OnClick(R.id.buttons_buttons_crash_the_car)
    void createError() {
        // Uses the synchronous garage lookup, and every generated error is stamped with the
        // vehicle id it returns.
        GarageVehicle gcv = garageVehicleProvider.getGarageVehicleSimple();
        Random generator = new Random();
        int i;
        // One code is drawn for the whole batch, so all three errors share it; for example, a draw
        // of 417 gives P417 three times.
        int dtcNumber = generator.nextInt(1000);
        // Start mileage is a whole thousand from 0 to 99000. For a start of 37000, the three
        // errors get 37000, 38000 and 39000.
        int mileageStart = generator.nextInt(100) * 1000;
        de.velleren.common.library.model.carhealth.Error lastError = null;
        for (i = 0; i < 3; i++) {

            DtcDiax dtc = new DtcDiax();
            dtc.setCode("P" + (dtcNumber));
            dtc.setErrorkind("error kind");
            dtc.setErrorkindstring("error kind string");
            dtc.setErrorpath("error path");
            dtc.setErrorpathstring("error path string");

            final de.velleren.common.library.model.carhealth.Error error = new de.velleren.common.library.model.carhealth.Error();
            error.setMileage(mileageStart + i * 1000);
            error.setVehicleId(gcv.getVehicleId());
            error.setDataFromDtcDiax(dtc);
            error.setFixed(checkBoxes[0].isChecked());
            // The first error becomes lastError and is never replaced. Errors 2 and 3 therefore
            // both take the first error's UUID as parent, while the first error has none.
            if (lastError != null)
                error.setParentUUID(lastError.getUuid());
            else
                lastError = error;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(error.getTimestamp().getMiliseconds());
            // Moves each error's timestamp back from its current value by i - 3 days, which is 3,
            // 2 and 1 days for i = 0, 1 and 2.
            calendar.add(Calendar.DAY_OF_MONTH, i - 3);
            error.setTimestamp(new Timestamp(calendar.getTimeInMillis()));
            // Each save runs on its own subscription and only a success is logged. The loop moves
            // on without waiting for the save to finish.
            errorProvider.saveError(error).subscribe(new Action1<Long>() {
                @Override
                public void call(Long errorId) {
                    Timber.i("saved to base error %s", error.getUuid());
                }
            });
        }
        // lastError is set in the first pass of the three-pass loop, so it is non-null here, and
        // the Dtc reuses that error's code.
        if (checkBoxes[1].isChecked()) {
            Dtc d = new Dtc();
            // The current time in milliseconds serves as the Dtc id.
            d.setDtcId(System.currentTimeMillis());
            d.setCode(lastError.getDtc());
            d.setSeverity(1);
            d.setSaeDescription("sea description");
            d.setComponentDescription("component description");
            d.setNaturalLanguageDescription("natural language description");
            errorProvider.saveDtc(d)
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long dtcId) {
                            Timber.i("dtc(le) added %d %s", d.getDtcId(), d.getCode());
                        }
                    });
        }

        // The toast appears as soon as the saves have been started, not when they finish.
        Toast.makeText(itemView.getContext(), "You crashed the car!", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.buttons_buttons_clear_errors)
    void clearErrors() {
        GarageVehicle garageVehicle = garageVehicleProvider.getGarageVehicleSimple();
        // Removes every stored error of the current garage vehicle; the Boolean result is only
        // logged.
        errorProvider.removeErrorsFromVehicle(garageVehicle.getVehicleId())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        Timber.i("tras all" + aBoolean);
                    }
                });
    }


    @OnClick(R.id.buttons_buttons_start_live_screen)
    void liveScreenClick() {
        Timber.d("DongleLiveData check connection");
        // Cancelling a still-active earlier check stops a second click from leaving two
        // subscriptions that could each open the live dashboard.
        if (liveScreenSubscription != null && !liveScreenSubscription.isUnsubscribed()) {

            liveScreenSubscription.unsubscribe();
        }

        liveScreenSubscription = DongleLiveDataProvider.getInstance().checkVehicleConnectionStatus().subscribe(new Action1<VehicleConnectionEvent>() {
            @Override
            public void call(VehicleConnectionEvent connectionEvent) {
                // Every emitted event is handled. A connected event opens the live dashboard and a
                // disconnected one shows a toast, so a stream that emits several events can act
                // several times.
                if (connectionEvent.isConnected()) {
                    Intent intent = new Intent(itemView.getContext(), LivedashboardActivity.class);
                    itemView.getContext().startActivity(intent);
                } else {
                    Toast.makeText(itemView.getContext(), "Vehicle not connected", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.buttons_buttons_start_start_or_cont)
    void startorcont() {
        // Shows each VIN value emitted by the dongle live-data singleton in a toast.
        DongleLiveDataProvider.getInstance().getVin().subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                Toast.makeText(itemView.getContext(), s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.buttons_buttons_live_health_check)
    void starthealth() {
        Intent intent = new Intent(itemView.getContext(), LiveHealthCheckActivity.class);
        itemView.getContext().startActivity(intent);
    }


    @OnClick(R.id.buttons_buttons_start_show_trip_map)
    void startTripMap() {
        Intent intent = new Intent(itemView.getContext(), MapActivity.class);
        // Passes the boolean extra "test", set to true, to the map screen.
        intent.putExtra("test", true);
        itemView.getContext().startActivity(intent);
    }

    @OnClick(R.id.buttons_buttons_save_new_trip)
    void startNewTrip() {
        // Creates a non-manual trip that always gets samples. checkBoxes 2 to 5 choose sample
        // mileage, standing time, pause time and address search.
        createNewTrip(false, checkBoxes[2].isChecked(), true, checkBoxes[3].isChecked(), checkBoxes[4].isChecked(), checkBoxes[5].isChecked());
    }

    @OnClick(R.id.buttons_buttons_save_new_trip_without_samples)
    void buttonNewTripWithoutSamples() {
        // With all flags false, a non-manual trip is saved with no samples and no standing or
        // pause time.
        createNewTrip(false, false, false, false, false, false);
    }

    @OnClick(R.id.buttons_buttons_save_new_trip_ervic)
    void startNewTripManual() {
        // isManual set to true makes saveTrip add the fixed manual average speed and skip samples,
        // whatever the other flags say.
        createNewTrip(true, false, false, false, false, false);
    }

    @OnClick(R.id.buttons_buttons_make_logcat)
    void logcat() {
        // The file name is "logcat", then the current time as year_month_day_hour_minute_second,
        // then ".txt". It is placed in the app's external files directory, so clicks in different
        // seconds write to different files.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String fileName = itemView.getContext().getExternalFilesDir(null).getAbsolutePath() + "/logcat" + sdf.format(Calendar.getInstance().getTime()) + ".txt";
        File outputFile = new File(fileName);

        try {
            final OutputStream os = new FileOutputStream(outputFile);
            // fetch with closeOutput true already closes os. Calling close again on a
            // FileOutputStream has no further effect.
            fetch(os, true);
            os.close();
            Toast.makeText(itemView.getContext(), "logcat stored", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            // Opening the file or running logcat can fail; the error is logged and a toast reports
            // the problem.
            Timber.i(e, "ButtonsViewHolder logcat");
            Toast.makeText(itemView.getContext(), "problem with store logcat", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static void fetch(final OutputStream os, final boolean closeOutput) throws IOException {
        // Reads in 2048-byte chunks, and each write copies exactly bytesRead bytes, so a short
        // last chunk is written without leftover buffer contents.
        final byte[] buffer = new byte[1024 * 2];
        InputStream is = null;
        int bytesRead;

        try {
            is = Runtime.getRuntime().exec("logcat -d -v time").getInputStream();
            bytesRead = is.read(buffer);
            while (-1 != bytesRead) {
                os.write(buffer, 0, bytesRead);
                bytesRead = is.read(buffer);
            }
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (final IOException e) {
                    Timber.i(e, "fetch");
                }
            }
            if (null != os) {
                try {
                    os.flush();
                    if (closeOutput) {
                        os.close();
                    }
                } catch (final IOException e) {
                    Timber.i(e, "fetch");
                }
            }
        }
    }

    @OnClick(R.id.buttons_buttons_delete_all_trips)
    public void clickDeleteTrips() {
        // Flattens the stored trip list into single trips and starts one removal per trip on a new
        // thread. The chain reports back on the main thread, and the first failure ends it in
        // onError.
        tripDataProvider.getTrips().flatMap(new Func1<List<Trip>, Observable<Trip>>() {
            @Override
            public Observable<Trip> call(List<Trip> trips) {
                return Observable.from(trips);
            }
        }).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<Trip, Observable<?>>() {
            @Override
            public Observable<?> call(Trip t) {
                // Removal is keyed by the trip's user UUID, the same key saveTrip uses to read a
                // trip back.
                return tripDataProvider.removeTrip(t.getUserTripUUID()).subscribeOn(Schedulers.newThread());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                // Fires once every removal has completed, including when there were no trips at
                // all, since an empty list completes at once.
                Toast.makeText(itemView.getContext(), "deleted all trips", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {

                Toast.makeText(itemView.getContext(), "problem occured (check what:)) \n" + e, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Object o) {
                // Logs whatever each removal emits.
                Timber.i("deleted next" + o.toString());
            }
        });
    }

    @OnClick(R.id.buttons_buttons_add_battery_value)
    public void clickAddSomeRandomBattery() {
        // A fresh status database service, built over the library's shared database and Gson, is
        // created on every click.
        final VehicleStatusDatabaseService vehicleStatusDatabaseService = new VehicleStatusDatabaseService(VellerenLibrary.getInstance().getDatabase().getDatabase(),
                VellerenLibrary.getInstance().getGson());
        garageVehicleProvider.getGarageVehicle().subscribe(new Action1<GarageVehicle>() {
            @Override
            public void call(GarageVehicle gv) {
                // Voltage is 12 or 13, since nextInt(2) yields 0 or 1. The timestamp is Unix
                // seconds cast to int.
                vehicleStatusDatabaseService.saveBatteryValue(gv.getVehicleId(), (double) (12 + new Random().nextInt(2)), (int) (System.currentTimeMillis() / 1000));
            }
        });
    }

    @OnClick(R.id.buttons_buttons_add_value_fuel)
    public void clickAddSomeRandomFuel() {
        final VehicleStatusDatabaseService vehicleStatusDatabaseService = new VehicleStatusDatabaseService(VellerenLibrary.getInstance().getDatabase().getDatabase(),
                VellerenLibrary.getInstance().getGson());
        garageVehicleProvider.getGarageVehicle().subscribe(new Action1<GarageVehicle>() {
            @Override
            public void call(GarageVehicle gv) {
                // Fuel level ranges from 1000 to 10999, that is 1000 plus nextInt(10000).
                vehicleStatusDatabaseService.saveLevelOfFuel(gv.getVehicleId(), (double) (1000 + new Random().nextInt(10000)), (int) (System.currentTimeMillis() / 1000));
            }
        });
    }

    @OnClick(R.id.buttons_buttons_add_value_fuel_percent)
    public void clickAddSomeRandomFuelPercent() {
        final VehicleStatusDatabaseService vehicleStatusDatabaseService = new VehicleStatusDatabaseService(VellerenLibrary.getInstance().getDatabase().getDatabase(),
                VellerenLibrary.getInstance().getGson());
        garageVehicleProvider.getGarageVehicle().subscribe(new Action1<GarageVehicle>() {
            @Override
            public void call(GarageVehicle gv) {
                // Percentage ranges from 1 to 100, so zero is never recorded.
                vehicleStatusDatabaseService.saveLevelOfFuelPercentage(gv.getVehicleId(), 1 + new Random().nextInt(100), (int) (System.currentTimeMillis() / 1000));
            }
        });
    }

    @OnClick(R.id.buttons_buttons_add_value_oil)
    public void clickAddSomeRandomOil() {
        final VehicleStatusDatabaseService vehicleStatusDatabaseService = new VehicleStatusDatabaseService(VellerenLibrary.getInstance().getDatabase().getDatabase(),
                VellerenLibrary.getInstance().getGson());
        garageVehicleProvider.getGarageVehicle().subscribe(new Action1<GarageVehicle>() {
            @Override
            public void call(GarageVehicle gv) {
                // Oil level uses the same 1000 to 10999 range as the fuel level.
                vehicleStatusDatabaseService.saveLevelOfOil(gv.getVehicleId(), (double) (1000 + new Random().nextInt(10000)), (int) (System.currentTimeMillis() / 1000));
            }
        });
    }


    @OnClick(R.id.buttons_buttons_add_value_check)
    void clickAddCheck() {
        // A new AccountDataProvider over the library instance shadows the field of the same name
        // inside this handler.
        final AccountDataProvider accountDataProvider = new AccountDataProvider(VellerenLibrary.getInstance());
        garageVehicleProvider.getGarageVehicle()
                .subscribe(new Action1<GarageVehicle>() {
                    @Override
                    public void call(GarageVehicle garageVehicle) {
                        // The check call is nested inside the vehicle subscription, so the vehicle
                        // id is known before the account manager records the check.
                        accountDataProvider.getAccountManager().recordCheck(garageVehicle.getVehicleId())
                                .subscribe(new Action1<Object>() {
                                    @Override
                                    public void call(Object o) {
                                        Timber.i("recorded check: %s", o);
                                    }
                                });
                    }
                });
    }

    private void saveTrip(final Trip trip,
                          final boolean saveAsManual,
                          final boolean includeMileage,
                          final boolean createWithSamples,
                          final boolean startAddressSearch) {
        // Manual trips get a fixed average speed of 34.6 km/h over an average speed count of 876
        // before saving.
        if (saveAsManual) {
            trip.setAvgSpeedCount(876);
            trip.setAverageSpeed(new SpeedValue(34.6, SpeedValue.Unit.KILOMETERS_PER_HOUR));
        }
        // After the save emits its row id, the trip is read back by user UUID, so onNext receives
        // the stored trip rather than the in-memory one. The whole chain starts on a new thread
        // and reports on the main thread.
        tripDataProvider.saveTrip(trip).flatMap(new Func1<Long, Observable<Trip>>() {
            @Override
            public Observable<Trip> call(Long savedTripId) {
                return tripDataProvider.getTrip(trip.getUserTripUUID());
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Trip>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failing save or reload is only logged; no toast appears.
                Timber.i(e, "buttons, save trip");
            }

            @Override
            public void onNext(Trip trip) {
                // Manual trips never get samples. For normal trips, samples are added to the
                // reloaded trip only when createWithSamples is set.
                if (saveAsManual) {
                    Toast.makeText(itemView.getContext(), "Manual Trip created", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(itemView.getContext(), "Normal Trip created", Toast.LENGTH_SHORT).show();

                    if (createWithSamples) {
                        addTripSamples(trip, includeMileage, startAddressSearch);
                    }
                }
                Timber.i("New trip created");
            }
        });

    }

    /**
     * Saves five predefined samples along a short route for the trip and moves the trip's start and end
     * locations to the first and last sample.
     */
    final void addTripSamples(final Trip trip, boolean includeMileage, boolean startAddressSearch) {
        // predefined short drive locations
        final double[] startGps = new double[]{50.1602, 18.808273};
        final double[] endGps = new double[]{50.158828, 18.831361};
        List<TripSample> samples = new ArrayList<>();

        int i;

        int mileageStart = new Random().nextInt(100) * 1000;

        // sample creation
        for (i = 0; i < 5; i++) {
            // Each sample is tied to the trip's user UUID and carries the vehicle id turned into a
            // string.
            TripSample sample = new TripSample(trip.getUserTripUUID(), "", "");
            sample.setTimestamp(Calendar.getInstance().getTimeInMillis());
            sample.setVehicleId(trip.getVehicleId() + "");
            sample.setDongleData(new DongleData());
            // Sample i lies at startGps plus i times the step from startGps to endGps. Sample 0 is
            // at startGps, sample 1 at endGps, and samples 2 to 4 continue by the same step. The
            // third value is 20.0 for every sample.
            sample.setGps(new Gps(startGps[0] + i * (endGps[0] - startGps[0]), startGps[1] + i * (endGps[1] - startGps[1]), 20.0));

            if (includeMileage) {
                // mileageStart is already a multiple of 1000, and this line multiplies by 1000
                // again. For mileageStart 42000, sample 2 stores (42000 + 2) * 1000 = 42002000.
                sample.getDongleData().setMileage((mileageStart + i) * 1000);
                Timber.i("sample mileage: %s", sample.getDongleData().getMileage());
            }

            sample.setTripOrderNumber(i);
            // Each sample is saved on its own new-thread subscription whose results are ignored.
            // The trip update below can therefore start before the samples are stored.
            tripDataProvider.saveTripSample(sample, trip.getUserTripUUID()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long sampleId) {

                }
            });
            samples.add(sample);
        }

        // update of trip start and end gps coordinate with sample coordinates
        trip.getStartAddress().setLocation(samples.get(0).getGps());
        // Start and end locations come from the first and last sample, which are index 0 and index
        // 4 for the five samples.
        trip.getEndAddress().setLocation(samples.get(samples.size() - 1).getGps());

        // Updates the stored trip and then reads it back by UUID, so the coordinates logged later
        // are the stored ones.
        final Observable<?> tripUpdate = tripDataProvider.updateTrip(trip)
                .flatMap(new Func1<Long, Observable<Trip>>() {
                    @Override
                    public Observable<Trip> call(Long updatedTripId) {
                        return tripDataProvider.getTrip(trip.getUserTripUUID());
                    }
                });

        // if the flag is set, the addresses are looked up as well
        final Observable<?> tripAndAddressUpdates = startAddressSearch ? Observable.merge(tripUpdate, tripDataProvider.findAddresses(trip)) : tripUpdate;

        // Logs every item of the update stream, whether a reloaded trip or an address result. With
        // address search on, the two merged sources can interleave in any order.
        tripAndAddressUpdates.doOnNext(new Action1<Object>() {
            @Override
            public void call(Object o) {

                Timber.i("trip idx update:" + o.toString());
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "trips update");
                    }

                    @Override
                    public void onNext(Object o2) {
                        // Only Trip items carry coordinates to log; any other item from the merged
                        // stream is logged as an address result.
                        if (o2 instanceof Trip)
                            Timber.i("trips update - got trip" + ((Trip) o2).getStartAddress().getLocation().getLatitude() + ", " + ((Trip) o2).getStartAddress().getLocation().getLongitude() + " to = " +
                                    ((Trip) o2).getEndAddress().getLocation().getLatitude() + ", " + ((Trip) o2).getEndAddress().getLocation().getLongitude());
                        else
                            Timber.i("trips update - got address");
                    }
                });
    }

    /**
     * Builds a trip for the synchronous garage vehicle with a start mileage of 0 m and a start
     * timestamp taken when the address is created. It then hands the trip and the flags to
     * saveTrip.
     */
    public void createNewTrip(boolean isManual, boolean includeMileage,
                              boolean createWithSamples, boolean withStandingTime,
                              boolean withPauseTime, boolean startAddressSearch) {

        GarageVehicle garageVehicle = garageVehicleProvider.getGarageVehicleSimple();
        final Trip trip = new Trip(garageVehicle.getVehicleId());

        trip.setIsManual(isManual);
        Random generator = new Random();

        Address addressStart = new Address();
        addressStart.setTimestamp(new Timestamp());
        addressStart.setMileage(0.0, Odometer.Unit.METER);

        Address addressEnd = new Address();
        // End mileage lies 50 to 99 m past the start: 0.0 + 50.0 + nextInt(50), cast to int. For
        // example, 0 + 50 + 23 gives 73 m.
        addressEnd.setMileage((int) (addressStart.getMileage(Odometer.Unit.METER) + 50.0 + generator.nextInt(50)), Odometer.Unit.METER);
        // The end timestamp is 10000 ms after the start timestamp.
        addressEnd.setTimestamp(new Timestamp(addressStart.getTimestamp().getMiliseconds() + 10000));

        trip.setStartAddress(addressStart);
        trip.setEndAddress(addressEnd);

        // Standing time and pause time are set only when asked for, to 120 and 300.
        if (withStandingTime) {
            trip.setStandingTime(120);
        }

        if (withPauseTime) {
            trip.setPauseTime(300);
        }

        trip.setCalculated(true);

        saveTrip(trip, isManual, includeMileage, createWithSamples, startAddressSearch);
    }


    @OnClick(R.id.buttons_buttons_save_new_trip_with_fuel)
    void startLiveWithFuel() {
        // Opens the live dashboard with the boolean extra "hasFuel" set. Unlike liveScreenClick,
        // it does not check the vehicle connection first.
        Intent intent = new Intent(itemView.getContext(), LivedashboardActivity.class);
        intent.putExtra("hasFuel", true);
        itemView.getContext().startActivity(intent);
    }

    @OnClick(R.id.buttons_buttons_get_mileage)
    void getMileage(final View v) {
        // first() takes only the first mileage. If the stream completes with none, RxJava signals
        // NoSuchElementException, and onError shows it in a long toast.
        mMileageProvider.getCurrentVehicleMileage().first().subscribe(new Subscriber<Mileage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "buttons, get mileage");
                Toast.makeText(v.getContext(), "problem occured \n" + e, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Mileage odometer) {
                // The mileage object is shown as Gson JSON, both in the log and in the toast.
                Timber.d(new Gson().toJson(odometer));
                Toast.makeText(v.getContext(), new Gson().toJson(odometer), Toast.LENGTH_LONG).show();
            }
        });
    }


    @OnClick(R.id.buttons_buttons_set_new_vehicle)
    void newVehicle() {
        // A lookup error is turned into an empty stream, and defaultIfEmpty then supplies an empty
        // list, so the callback always receives a list. Schedulers.immediate() keeps the
        // subscription on the calling thread.
        garageVehicleProvider.getAllGarageVehicles()
                .toList()
                .onErrorResumeNext(Observable.<List<GarageVehicle>>empty()).defaultIfEmpty((List<GarageVehicle>) new ArrayList<GarageVehicle>())
                .subscribeOn(Schedulers.immediate())
                .subscribe(new Action1<List<GarageVehicle>>() {
                    @Override
                    public void call(List<GarageVehicle> garageVehicles) {
                        Timber.d("found vehicles: %d", garageVehicles.size());
                        // An empty garage leaves nothing to replace, so the handler stops here.
                        if (garageVehicles.size() <= 0) {
                            Timber.d("no vehicles in garage to set a new one");
                            return;
                        }
                        // Shuffling the list and taking element 0 picks a random vehicle, which
                        // may be the current one.
                        Collections.shuffle(garageVehicles);
                        GarageVehicle vehicle = garageVehicles.get(0);
                        Timber.d("chosen vehicle -> %s", vehicle.getVehicleId());

                        Timber.d("replacing vehicle");
                        garageVehicleProvider.replaceGarageVehicle(vehicle);
                        Timber.d("replaced new vehicle");
                    }
                });
    }

    @OnClick(R.id.buttons_new_online_vehicle)
    @SuppressWarnings("ResultOfMethodCallIgnored")
    void newVehicleOnline() {
        final Random generator = new Random();
        // The classification is filled with fixed criteria values, a tank capacity of 50 and a
        // fixed taxonomy.
        final VehicleClassification vehicle = new VehicleClassification();
        vehicle.setKey(KeyType.FAS_IDENT, "rbkey");

        Criteria c = new Criteria();
        c.setValue("Brand");

        vehicle.setBrandCriteria(c);

        c = new Criteria();
        c.setValue("Model");

        vehicle.setModelCriteria(c);

        c = new Criteria();
        c.setValue("Body");

        vehicle.setBodyTypeCriteria(c);

        c = new Criteria();
        c.setValue("BuildFrom");

        vehicle.setBuildFromCriteria(c);

        c = new Criteria();
        c.setValue("Capacity");

        vehicle.setCapacityCriteria(c);

        c = new Criteria();
        c.setValue("FuelType");

        vehicle.setFuelTypeCriteria(c);

        c = new Criteria();
        c.setValue("Power");

        vehicle.setPowerCriteria(c);

        vehicle.setTankCapacity(50);

        vehicle.setTaxonomy("Taxonomy");

        c = new Criteria();
        c.setValue("2015");

        vehicle.setYearOfManufacturingCriteria(c);

        final ConnectedVehicle connectedVehicle = new ConnectedVehicle();
        connectedVehicle.setVin("vin");
        // The account id is taken from the account manager's current user.
        connectedVehicle.setAccountId(accountDataProvider.getAccountManager().getCurrentUser().getAccountId());
        // A random UUID gives each click a new vehicle id.
        connectedVehicle.setVehicleId(UUID.randomUUID().toString());
        connectedVehicle.setName("No name");
        connectedVehicle.setNewVehicle(true);

        // Sends the new vehicle, then sends again whatever the first send emitted. It then
        // downloads the connected vehicles and reads all garage vehicles as a list. Each step
        // starts only when the previous one emits.
        connectedVehicleProvider.sendConnectedVehicle(connectedVehicle)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Timber.i("dummy new online call: %s", o.toString());
                    }
                })
                .flatMap(new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        // The cast requires the first send to emit a ConnectedVehicle; any other
                        // type ends the chain in onError with ClassCastException.
                        return connectedVehicleProvider.sendConnectedVehicle((ConnectedVehicle) o);
                    }
                })
                .flatMap(new Func1<Object, Observable<ArrayList<ConnectedVehicle>>>() {
                    @Override
                    public Observable<ArrayList<ConnectedVehicle>> call(Object o) {
                        return connectedVehicleProvider.downloadConnectedVehicles();
                    }
                })
                .doOnNext(new Action1<ArrayList<ConnectedVehicle>>() {
                    @Override
                    public void call(ArrayList<ConnectedVehicle> o) {
                        Timber.i("dummy new online call activte: %s", o.toString());
                    }
                }).flatMap(new Func1<Object, Observable<List<GarageVehicle>>>() {
                    @Override
                    public Observable<List<GarageVehicle>> call(Object o) {
                        // A garage lookup error becomes an empty stream, so the logging step below
                        // is skipped rather than the chain failing.
                        return garageVehicleProvider.getAllGarageVehicles()
                                .toList()
                                .onErrorResumeNext(Observable.<List<GarageVehicle>>empty());
                    }
                }
        ).doOnNext(new Action1<List<GarageVehicle>>() {
            @Override
            public void call(List<GarageVehicle> garageVehicles) {
                // Shuffles the garage list and logs the VIN of the vehicle that lands first.
                Collections.shuffle(garageVehicles);

                Timber.d("chosen from starting active: %s", garageVehicles.get(0).getVin());
            }
        }).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The toast text lists only the class names of the stack frames, each followed by
                // a dot, and not the exception message.
                String ov ="Problem occured:";
                for(StackTraceElement ste : e.getStackTrace()){
                    ov+=ste.getClassName()+ ".";
                }
                Toast.makeText(itemView.getContext(),ov,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }


    /**
     * Serializes a list with one connected vehicle with Gson and reads the vehicle back from the generic map.
     */
    @OnClick(R.id.buttons_is_gson_working)
    void mapGsonTest() {
        final Gson gson = VellerenLibrary.getInstance().getGson();
        final List<ConnectedVehicle> cvl = new ArrayList<>();
        // The loop runs once, for i = 0, so the list holds exactly one vehicle.
        for (int i = 0; i <= 0; i++) {
            final VehicleClassification vehicle = new VehicleClassification();
            vehicle.setKey(KeyType.FAS_IDENT, "rbkey");

            Criteria c = new Criteria();
            c.setValue("Brand");

            vehicle.setBrandCriteria(c);

            c = new Criteria();
            c.setValue("Model");

            vehicle.setModelCriteria(c);

            c = new Criteria();
            c.setValue("Body");

            vehicle.setBodyTypeCriteria(c);

            c = new Criteria();
            c.setValue("BuildFrom");

            vehicle.setBuildFromCriteria(c);

            c = new Criteria();
            c.setValue("Capacity");

            vehicle.setCapacityCriteria(c);

            c = new Criteria();
            c.setValue("FuelType");

            vehicle.setFuelTypeCriteria(c);

            c = new Criteria();
            c.setValue("Power");

            vehicle.setPowerCriteria(c);

            vehicle.setTankCapacity(50);

            vehicle.setTaxonomy("Taxonomy");

            c = new Criteria();
            c.setValue("2015");

            vehicle.setYearOfManufacturingCriteria(c);

            final ConnectedVehicle connectedVehicle = new ConnectedVehicle();
            // Unlike in newVehicleOnline, the classification is attached here, so it becomes part
            // of the serialized JSON.
            connectedVehicle.setVehicleClassification(vehicle);
            connectedVehicle.setVin("vin");
            connectedVehicle.setAccountId(accountDataProvider.getAccountManager().getCurrentUser().getAccountId());
            connectedVehicle.setVehicleId(UUID.randomUUID().toString());
            connectedVehicle.setName("No name");
            connectedVehicle.setNewVehicle(true);
            cvl.add(connectedVehicle);
        }
        ConnectedVehicles cvo = new ConnectedVehicles();
        cvo.setConnectedVehicles(cvl);

        String json = gson.toJson(cvo);
        // Parsing into Map.class makes Gson build its generic tree: JSON objects become
        // LinkedTreeMap and arrays become ArrayList. The casts below rely on this.
        final LinkedTreeMap jsonMap = (LinkedTreeMap) gson.fromJson(json, Map.class);
        // Exactly one top-level key is expected, the list field of ConnectedVehicles, whose value
        // is the array of vehicles.
        if (jsonMap.size() == 1) {
            Map.Entry entry = (Map.Entry) jsonMap.entrySet().iterator().next();
            ArrayList vehicleList = (ArrayList) entry.getValue();
            if (vehicleList.size() == 1) {
                // The element map is written back to JSON and parsed into ConnectedVehicle, giving
                // a typed object from the generic tree; its vehicle id is then logged.
                String vehicleJson = gson.toJson((LinkedTreeMap) vehicleList.get(0));
                ConnectedVehicle cv = gson.fromJson(vehicleJson, ConnectedVehicle.class);
                Timber.i("%s", cv.getVehicleId());
            }
        }
        Timber.i("" + jsonMap.size());


    }

    @OnClick(R.id.buttons_button_test_vehicle_detection)
    public void clickTestVehicleDetection() {
        Intent i = new Intent(itemView.getContext(), VehicleDetectionActivity.class);
        // Passes a fixed VIN under the extra key "key_vin" to the detection screen.
        i.putExtra("key_vin", "VF1BZ0V0640659912");
        itemView.getContext().startActivity(i);
    }

    @OnClick(R.id.buttons_button_get_diax_file)
    void getDiaxSqliteDb(View v) {
        final VehicleRequest request = new VehicleRequest();

        // These two identification criteria form the request that the fallback path below sends to
        // getVehicles.
        request.addCriteria("T_IDENT", "ESI", "temp-rb-key-MB4771");
        request.addCriteria("T_IDENT", "FAS", "MB4771");

        final Gson gson = VellerenLibrary.getInstance().getGson();
        gson.toJson(request, VehicleRequest.class);
        // The service wraps the library's web service and is used only by the fallback path.
        final DiaxV2WebService service = new DiaxV2WebService(VellerenLibrary.getInstance().getWebService());
        final Context context = v.getContext();
        final ConnectedVehicleProvider cp = ConnectedVehicleProvider.getInstance();
        // Downloaded SQLite files go to the app's database folder as given by DatabaseTools.
        final File f = new File(DatabaseTools.getDatabaseFolder(context).getAbsolutePath());
        // looks up the vehicles of the request and stores the diax database of each of them in f
        final Observable<File> o = Observable.just((Object) new Vehicle[0])
                .flatMap(new Func1<Object, Observable<File>>() {
                    // Wrapping the lookup in a flatMap over one placeholder item defers it. No web
                    // request is made until o is subscribed, which happens only when the fixed-VIN
                    // path finds no content set.
                    @Override
                    public Observable<File> call(Object ignored) {
                        Timber.i("diax - looking up vehicles for %s", context.getPackageName());
                        return service.getVehicles(request)
                                .flatMap(new Func1<Vehicle[], Observable<ContentSet>>() {
                                    @Override
                                    public Observable<ContentSet> call(Vehicle[] vehicles) {
                                        List<Observable<ContentSet>> contentSets = new ArrayList<>();

                                        // Starts one content-set lookup per returned vehicle, by
                                        // VIN. Merge runs them together, so content sets arrive in
                                        // completion order, and an empty vehicle array yields an
                                        // empty stream.
                                        for (Vehicle vehicle : vehicles) {
                                            contentSets.add(cp.getDiaxContentSet(vehicle.getVin()));
                                        }
                                        return Observable.merge(Observable.from(contentSets));
                                    }
                                })
                                .flatMap(new Func1<ContentSet, Observable<Content>>() {
                                    @Override
                                    public Observable<Content> call(ContentSet contentSet) {
                                        return cp.getDiaxContent(contentSet);
                                    }
                                })
                                .flatMap(new Func1<Content, Observable<File>>() {
                                    @Override
                                    public Observable<File> call(Content content) {
                                        // Each content item is turned into a SQLite file in f.
                                        return cp.getDiaxSqlite(content, f);
                                    }
                                });
                    }
                });

        // Tries a fixed VIN first. defaultIfEmpty(null) turns the case of no content set into a
        // single null item, so the flatMap below can switch to the fallback o.
        cp.getDiaxContentSet("1FM5K8D80DGB69507")
                .defaultIfEmpty((ContentSet) null)
                .flatMap(new Func1<ContentSet, Observable<File>>() {
                    @Override
                    public Observable<File> call(ContentSet contentSet) {
                        // A null item only comes from defaultIfEmpty, meaning the fixed VIN had no
                        // content set.
                        if (contentSet == null) {
                            return o;
                        }
                        return cp.getDiaxContent(contentSet)
                                .flatMap(new Func1<Content, Observable<File>>() {
                                    @Override
                                    public Observable<File> call(Content content) {
                                        return cp.getDiaxSqlite(content, f);
                                    }
                                });
                    }
                })
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "diax - error");
                        Toast.makeText(context, "Error occured", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(File file) {
                        // One toast is shown per saved file, so several files give several toasts.
                        Toast.makeText(context, "Saved diax file" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                        Timber.i("saved diax file: %s", file.getAbsolutePath());
                    }
                });
    }

    @OnClick(R.id.buttons_button_old_get_diax_file)
    void getDiaxSqliteDbOldClick(View v) {

    }

    @OnClick(R.id.buttons_button_sync_refueling)
    public void clickSyncRefueling() {
        // Creates a new sync manager over the library context and the shared refuel provider; each
        // SyncStatus it emits is logged.
        FuelSyncManager fuelSyncManager = new FuelSyncManager(VellerenLibrary.getInstance().getContext(), refuelDataProvider);
        fuelSyncManager.sync()
                .subscribe(new Subscriber<SyncStatus>() {
                    @Override
                    public void onCompleted() {
                        Timber.i("Sync completed refueling;");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "Could not sync your refuelings!:)");
                    }

                    @Override
                    public void onNext(SyncStatus status) {
                        Timber.i("Sync next refueling;" + status);
                    }
                });
    }

    @OnClick(R.id.buttons_button_sync_hc)
    public void clickSyncHealthChecks() {
        // A new ErrorProvider over the library instance shadows the field of the same name inside
        // this handler.
        ErrorProvider errorProvider = new ErrorProvider(VellerenLibrary.getInstance());
        errorProvider.syncHealthChecks()
                .subscribe(new Subscriber<Object>(){

                    @Override
                    public void onCompleted() {
                        Timber.i("Sync completed HC;");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "Could not sync your allHC!:)");
                    }

                    @Override
                    public void onNext(Object healthChecks) {
                        Timber.i("Sync next HC;" + healthChecks);
                    }
                });
    }

    @OnClick(R.id.buttons_button_sync_errors)
    public void clickSyncErrors() {
        final ErrorProvider errorProvider = new ErrorProvider(VellerenLibrary.getInstance());

        // Passes the garage vehicle stream itself, not a list, to syncErrors. Each emitted item
        // and any error is logged together with the provider instance.
        errorProvider.syncErrors(garageVehicleProvider.getAllGarageVehicles())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object errorMap) {
                        Timber.i("Sync next error map (%s): %s", errorProvider, errorMap);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.i(throwable, "Big Errx (%s)", errorProvider);
                    }
                });
    }

    @OnClick(R.id.buttons_buttons_errors_from_diax)
    void clickButtonErrorsFromDiax() {
        // Steps the shared DtcHandler mode through 0, 1, 2 and back to 0 for a start value in that
        // range; for example, 2 becomes (2 + 1) % 3 = 0.
        DtcHandler.GENERATE_ERROR = (DtcHandler.GENERATE_ERROR + 1) % 3;
        // The colour shows the new mode: 2 is green, 1 is red, and any other value is black.
        buttonErrorsFromDiax.setTextColor((DtcHandler.GENERATE_ERROR == 2) ? Color.GREEN : ((DtcHandler.GENERATE_ERROR == 1) ? Color.RED : Color.BLACK));
    }


    @OnClick(R.id.button_buttons_get_car_from_garage)
    public void connectRandomCarFromGarageClick() {
        garageVehicleProvider.getAllGarageVehicles()
                .toList()
                .subscribe(new Action1<List<GarageVehicle>>() {
                    @Override
                    public void call(List<GarageVehicle> vehicles) {
                        Timber.d("vehicles from garage X" + vehicles.toString());
                        // An empty or missing garage list leaves nothing to connect to.
                        if (vehicles == null || vehicles.size() <= 0)
                            return;
                        // Shuffling and taking element 0 chooses a random garage vehicle.
                        Collections.shuffle(vehicles);
                        GarageVehicle randomVehicle = vehicles.get(0);
                        Timber.d("Found vehicle" + randomVehicle.getVin());

                        // Asks the dongle live-data singleton to connect to the chosen vehicle and
                        // logs the returned status string.
                        DongleLiveDataProvider
                                .getInstance()
                                .getConnectToVehicle(randomVehicle)
                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String returnStatus) {

                                        Timber.d("return:" + returnStatus);
                                    }
                                });
                    }
                });
    }

    @OnClick(R.id.button_buttons_set_new_current_mileage_random)
    public void setNewMileageClick() {
        garageVehicleProvider.getAllGarageVehicles()
                .toList()
                .subscribe(new Action1<List<GarageVehicle>>() {
                    @Override
                    public void call(List<GarageVehicle> garageVehicles) {
                        final int mileageBase = 100000;
                        // Mileage falls between 100000 and 299999 km (nextInt(200000) plus 100000)
                        // and is written to the log.
                        int mileage = (new Random().nextInt(200000) + mileageBase); // in km
                        Timber.d("setting new mileage %dkm", mileage);
                        // Marks the dongle manager as checked, whatever the garage list holds.
                        DongleMgr.getInstance().setChecked(true);
                    }
                });
    }

    @OnClick(R.id.button_buttons_update_content)
    public void contentUpdatedClick(final View view) {
        garageVehicleProvider.getGarageVehicle()
                .subscribe(new Action1<GarageVehicle>() {
                    @Override
                    public void call(GarageVehicle garageVehicle) {
                        // Builds the path diax.sqlite in the external cache directory and logs it
                        // with the vehicle's VIN; nothing is written to the file here.
                        final File file = new File(view.getContext().getExternalCacheDir() + "/diax.sqlite");
                        Timber.i("content of %s goes to %s", garageVehicle.getVin(), file.getAbsolutePath());
                    }
                });
    }

    @OnClick(R.id.button_buttons_check_whats_available)
    public void checkWhatsAvailableClick(final View view) {
        // Takes the first available response for a null argument. A null result is only logged,
        // and anything else gives a toast.
        AvailableResponses.getInstance().getAvailableResponse(null).first().subscribe(new Action1<Object>() {
            @Override
            public void call(Object availableResponse) {
                if (availableResponse == null)
                    Timber.i("available response is null");
                else
                    Toast.makeText(view.getContext(), "available response is not null", Toast.LENGTH_SHORT).show();
            }
        });
        return;
    }

    @OnClick(R.id.button_buttons_engine_off_on)
    public void toggleEngineOnOff() {
        // Flips a flag on the DongleMgr singleton, so every user of that instance sees the change
        // until the next click.
        DongleMgr.getInstance().TEST_FLAG_TO_OFF_ENGINE = !DongleMgr.getInstance().TEST_FLAG_TO_OFF_ENGINE;
    }

    @OnClick(R.id.button_buttons_reset_diax)
    public void resetDiax() {
        // Delegates the DIAX restart to the dongle manager singleton; the holder keeps no state
        // about it.
        DongleMgr.getInstance().restartDiax();
    }

    @OnClick(R.id.button_buttons_hold_diax)
    public void holdDiax() {
        // Delegates to holdDiaX on the dongle manager singleton; the holder keeps no state about
        // it.
        DongleMgr.getInstance().holdDiaX();
    }
}
