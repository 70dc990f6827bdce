/*
 * Shows the user's garage as a vertical list and switches to an empty-state layout when the garage
 * holds no vehicles. While resumed, it subscribes to the garage and to vehicle connection status
 * and feeds both into the GarageAdapter. All subscriptions share one CompositeSubscription, which
 * onPause cancels. An assigneVin intent extra puts the list into assignment mode, where tapping a
 * vehicle assigns that VIN instead of opening its details. The add-car button checks the garage
 * limit before showing an informational dialog.
 */
package de.velleren.connected.garage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.tools.rx.ErrorObserver;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.DividerItemDecoration;
import de.velleren.connected.utils.dialog.AlertDialog;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Activity with a list of the vehicles in the garage.
 */
public class GarageOverviewActivity extends BaseActivity implements GarageAdapter.SelectRbkeyCallback {

    RecyclerView garageCarsRecycler;

    LinearLayout garageNoCarsRoot;

    @Inject GarageVehicleProvider garageVehicleProvider;
    @Inject ConnectedVehicleProvider connectedVehicleProvider;
    @Inject DongleLiveDataProvider dongleLiveDataProvider;
    @Inject AccountDataProvider accountDataProvider;

    GarageAdapter adapter;
    /**
     * Exists only between onResume and onPause. addCarClick and the dialog add to it, so both
     * expect the activity to be resumed.
     */
    private CompositeSubscription subscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage);
        // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
        garageCarsRecycler.setHasFixedSize(true);

        // Set layout manager
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        garageCarsRecycler.setLayoutManager(layoutManager);

        // Specify the adapter to the RecyclerView with data
        adapter = new GarageAdapter(accountDataProvider);
        adapter.setSelectRbkey(this);
        garageCarsRecycler.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, 0);
        garageCarsRecycler.addItemDecoration(dividerItemDecoration);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh CompositeSubscription is needed on each resume, because one that was already
        // unsubscribed cancels anything added to it.
        subscribe = new CompositeSubscription();
        subscribe.add(garageVehicleProvider
                .getGarage()
                .subscribe(new ShortObserver<Garage>() {
                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "garage get");
                    }

                    @Override
                    public void onNext(Garage vehicles) {
                        Timber.d("garage vehicles onNext");
                        // When the activity was opened with assigneVin, the adapter receives the
                        // VIN and the provider, so row clicks assign instead of opening details.
                        // This step repeats on every garage emission.
                        if (getIntent().hasExtra("assigneVin")) {
                            String vin = getIntent().getStringExtra("assigneVin");
                            adapter.setVin(vin);
                            adapter.setData(connectedVehicleProvider);
                        }
                        // The old list is emptied and replaced, then a single notify rebinds all
                        // rows.
                        adapter.clear();
                        adapter.setGarage(vehicles);
                        adapter.notifyDataSetChanged();
                        // The new count decides the view: 0 vehicles shows the empty layout, and
                        // anything more shows the list.
                        if (adapter.getItemCount() == 0) {
                            GarageOverviewActivity.this.showNoGarageView();
                        } else {
                            GarageOverviewActivity.this.showGarage();
                        }
                    }
                })
        );

        subscribe.add(dongleLiveDataProvider.checkVehicleConnectionStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShortObserver<VehicleConnectionEvent>() {

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "Problem vehicle connected status");
                    }

                    @Override
                    public void onNext(VehicleConnectionEvent connectionEvent) {
                        // Each status event rebinds every row through setEvent.
                        adapter.setEvent(connectionEvent);
                    }
                }));

    }


    @Override
    protected int getLabel() {
        return R.string.title_activity_garage;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels both streams and any dialog subscription, then nulls the field so nothing is
        // added while paused.
        subscribe.unsubscribe();
        subscribe = null;
    }

    final void showGarage() {
        garageCarsRecycler.setVisibility(View.VISIBLE);
        // The empty layout becomes INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        garageNoCarsRoot.setVisibility(View.INVISIBLE);
    }

    final void showNoGarageView() {
        garageCarsRecycler.setVisibility(View.GONE);
        garageNoCarsRoot.setVisibility(View.VISIBLE);
    }


    void addCarClick() {
        // The current row count and the subscription container go to the limit check, and the
        // dialog shows only when the limit is not reached.
        if (!CheckCarLimitInGarage.isLimitReached(adapter.getItemCount(), this, subscribe, getSupportFragmentManager())) {
            addAnotherCarDialog();
        }
    }

    private void addAnotherCarDialog() {
        AlertDialog alertDialog = AlertDialog.getInstance(getString(R.string.garage_dialog_add_car_title),
                getString(R.string.garage_dialog_add_car_message), getString(R.string.dialog_close));

        // The dialog's subscription joins the container so that onPause cancels it.
        subscribe.add(alertDialog.showDialog(getSupportFragmentManager())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver("garage overview image error")));
    }

}
