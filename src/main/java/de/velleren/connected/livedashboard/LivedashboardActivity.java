/*
 * Shows a pager of live trip pages and keeps the latest trip, fuel results and diesel flag in
 * fields exposed through getters. onCreate chooses a pager adapter from the hasFuel extra and
 * subscribes to engine state for the whole activity lifetime, closing the screen once the engine
 * is off. onStart opens the live trip, fuel, optional rec-icon blink and fuel-type streams, and
 * onStop disposes of all four. onDestroy releases the engine subscription. When usable fuel data
 * arrives while the cost adapter is not in use, the activity restarts itself with hasFuel set.
 */
package de.velleren.connected.livedashboard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.dongle.DrivingMgr;
import de.velleren.common.library.dongle.EngineManager;
import de.velleren.common.library.dongle.EngineState;
import de.velleren.common.library.dongle.fuelCalculation.FuelInformationProvider;
import de.velleren.common.library.dongle.fuelCalculation.FuelResults;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.tools.rx.SubjectObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Live Dashboard for showing all information produced during a driving trip.
 */
public class LivedashboardActivity extends BaseActivity {

    /**
     * These fields are filled by LivedashboardActivity_MembersInjector, and onStart needs all
     * three to be set.
     */
    @Inject
    FuelInformationProvider fuelProvider;
    @Inject
    ConnectedVehicleProvider connectedVehicleProvider;
    @Inject
    GarageVehicleProvider garageVehicleProvider;
    /**
     * Stays false until the fuel type stream delivers a classification with a fuel criterion. It
     * then becomes true only if the value equals "DIESEL" exactly.
     */
    boolean isDieselFuelType;
    Drawable liveRecDrawable;
    Drawable liveRecDarkDrawable;
    /**
     * Copied from the hasFuel extra. It selects the cost adapter and stops the fuel observer from
     * restarting the activity again.
     */
    boolean fuelWasSet = false;
    /**
     * Both view fields are set by LivedashboardActivity$$ViewInjector and cleared in its reset.
     */
    ViewPager liveDashboardViewPager;
    CirclePageIndicator liveDashboardPageIndicator;
    FuelResults fuel;
    Trip trip;
    LiveDashboardPagerAdapter adapter;
    /**
     * engineSubs lives from onCreate to onDestroy. The four subscriptions below it live from
     * onStart to onStop.
     */
    private Subscription engineSubs;
    private Subscription liveSubs;
    private Subscription fuelSubs = null;
    private Subscription fuelTypeSubscription;
    private Subscription recIconSubs;
    /**
     * Flipped on every blink tick to choose which rec drawable is shown next.
     */
    boolean showRecIcon = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livedashboard);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // When hasFuel is true, the activity was started by its own fuel restart. Window
        // animations are switched off so the swap is not animated.
        fuelWasSet = getIntent().getBooleanExtra("hasFuel", false);
        if (fuelWasSet) {
            getWindow().setWindowAnimations(0);
            adapter = new LiveDashboardWithCostPagerAdapter(getSupportFragmentManager());
        } else {
            adapter = new LiveDashboardPagerAdapter(getSupportFragmentManager());
        }

        liveDashboardViewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive instead of destroying them
        // when swiped away.
        liveDashboardViewPager.setOffscreenPageLimit(5);

        // The position extra defaults to page 0. A fuel restart passes 0 or 2.
        liveDashboardViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));

        liveDashboardPageIndicator.setViewPager(liveDashboardViewPager);
        liveRecDrawable = getResources().getDrawable(R.drawable.btn_rec);
        liveRecDarkDrawable = getResources().getDrawable(R.drawable.btn_rec_dark);
        // No observeOn is applied, so onNext runs on the thread the engine state is emitted on.
        // Any engine-off state finishes the activity.
        engineSubs = EngineManager.getInstance()
                .getCachedEngineState()
                .subscribe(new SubjectObserver<EngineState>("LivedashboardActivity engineStateChange") {
                    @Override
                    public void onNext(EngineState engineState) {
                        if (!engineState.isEngineOn()) {
                            closeLiveDashboard();
                        }
                    }
                });
    }

    final void closeLiveDashboard() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rec drawable replaces the navigation icon, and the null listener makes tapping it do
        // nothing.
        toolbar.setNavigationIcon(R.drawable.btn_rec);
        toolbar.setNavigationOnClickListener(null);
    }

    @Override
    public void invokeExitTransitionAnimation() {
        // no exit animation for live dashboard
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_livedashboard_start_or_continue;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each trip emitted on the main thread replaces the stored trip. Errors are only logged,
        // and the field keeps its last value.
        liveSubs = DrivingMgr.getInstance().getLiveTripStream().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Trip>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "LiveDashboardActivity " + e.getMessage());
            }

            @Override
            public void onNext(Trip trip) {
                LivedashboardActivity.this.trip = trip;
            }
        });

        fuelSubs = fuelProvider.getFuelResults()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FuelResults>() {
                    @Override
                    public void onCompleted() {
                        // if this gets called, the subject has been completed
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "fuel info update error");
                    }

                    @Override
                    public void onNext(FuelResults fuelVal) {
                        if (fuelVal != null) {
                            // An average of 0.005 does not trigger a restart but is still stored.
                            // An average of 0.5 with fuelWasSet false restarts the activity with
                            // the cost adapter.
                            if (!fuelWasSet && fuelVal.getAvg() > 0.01) {
                                // when fuel is set -> recreate livedashboard
                                Intent intent = new Intent(LivedashboardActivity.this,
                                        LivedashboardActivity.class);
                                intent.putExtra("hasFuel", true);
                                // stay on the first page, otherwise open page 2
                                intent.putExtra("position",
                                        LivedashboardActivity.this.liveDashboardViewPager
                                                .getCurrentItem() == 0 ? 0 : 2);
                                // After finish and startActivity, this instance still stores the
                                // value below until onStop unsubscribes.
                                finish();
                                startActivity(intent);
                            }
                            fuel = fuelVal;
                        }
                    }
                });

        // blink the rec icon only when the live screen asks for it
        if (CheckLiveScreen.liveScreenRecIconShouldBlink()) {
            // The icon toggles every 500 ms, so one dark-then-light cycle takes one second. The
            // timer starts only if blinking was requested at onStart.
            recIconSubs = Observable.interval(500L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e("Problem with rec icon blink " + e.getMessage());
                        }

                        @Override
                        public void onNext(Long value) {
                            // Both drawables are loaded in onCreate, which runs before onStart, so
                            // this check passes once they load.
                            if (null != liveRecDrawable && null != liveRecDarkDrawable) {

                                if (showRecIcon) {
                                    showRecIcon = false;
                                    toolbar.setNavigationIcon(liveRecDarkDrawable);
                                } else {
                                    showRecIcon = true;
                                    toolbar.setNavigationIcon(liveRecDrawable);
                                }
                            }
                        }
                    });
        }

        // Resolves the garage vehicle to its connected vehicle by id and then to its
        // classification. A null at either step yields an empty stream, which leaves
        // isDieselFuelType unchanged. No observeOn is applied, so the flag is written on whichever
        // thread the providers emit on.
        fuelTypeSubscription = garageVehicleProvider.getGarageVehicle()
                .flatMap(new Func1<GarageVehicle, Observable<ConnectedVehicle>>() {
                    @Override
                    public Observable<ConnectedVehicle> call(GarageVehicle garageVehicle) {
                        if (garageVehicle == null) {
                            return Observable.empty();
                        }
                        return connectedVehicleProvider.getConnectedVehicle(
                                garageVehicle.getVehicleId());
                    }
                })
                .flatMap(new Func1<ConnectedVehicle, Observable<VehicleClassification>>() {
                    @Override
                    public Observable<VehicleClassification> call(ConnectedVehicle connectedVehicle) {
                        if (connectedVehicle == null) {
                            return Observable.empty();
                        }
                        return Observable.just(
                                connectedVehicle.getVehicleClassification());
                    }
                })
                .subscribe(new Observer<VehicleClassification>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("onError " + e.getMessage());
                    }

                    @Override
                    public void onNext(VehicleClassification vehicleClassification) {
                        // A missing classification or fuel criterion leaves the previous flag
                        // value in place.
                        if(vehicleClassification!=null && vehicleClassification.getFuelTypeCriteria()!=null) {
                            if (vehicleClassification.getFuelTypeCriteria().getValue().equals(
                                    "DIESEL")) {
                                isDieselFuelType = true;
                            } else {
                                isDieselFuelType = false;
                            }
                        }
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Each subscription is released if it is still active and then nulled, so the next onStart
        // creates a fresh one.
        if (liveSubs != null && !liveSubs.isUnsubscribed()) {
            liveSubs.unsubscribe();
        }
        liveSubs = null;

        if (fuelSubs != null && !fuelSubs.isUnsubscribed()) {
            fuelSubs.unsubscribe();
        }
        fuelSubs = null;

        if (recIconSubs != null && !recIconSubs.isUnsubscribed()) {
            recIconSubs.unsubscribe();
        }
        recIconSubs = null;

        if (fuelTypeSubscription != null && !fuelTypeSubscription.isUnsubscribed()) {
            fuelTypeSubscription.unsubscribe();
        }
        fuelTypeSubscription = null;
    }

    void goBack() {
        finish();
    }


    /**
     * Opens the health check screen on top of the dashboard without finishing it.
     */
    @Override
    public void startHealthMonitor() {
        Intent healthCheck = new Intent(LivedashboardActivity.this, LiveHealthCheckActivity.class);
        startActivity(healthCheck);
    }


    @Override
    protected void onDestroy() {
        // The engine subscription is released here rather than in onStop, so an engine-off state
        // still closes the dashboard while it is in the background.
        if (engineSubs != null && !engineSubs.isUnsubscribed()) {
            engineSubs.unsubscribe();
        }
        engineSubs = null;
        super.onDestroy();
    }

    /**
     * These getters return the latest received values. They are null, or false for the diesel
     * flag, until the first emission.
     */
    public Trip getTrip() {
        return trip;
    }

    public FuelResults getFuel() {
        return fuel;
    }

    public boolean isDieselFuelType() {
        return isDieselFuelType;
    }

}
