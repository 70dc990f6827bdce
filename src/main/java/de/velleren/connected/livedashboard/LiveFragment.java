/*
 * Base page of the live dashboard that pulls its data from the host activity. On resume it
 * refreshes at once, then every second on the main thread through an Rx interval. On pause the
 * subscription ends, so updates run only while the page is resumed. Subclasses implement the three
 * setters, which are called with the fuel type first, then the trip, then the fuel results.
 */
package de.velleren.connected.livedashboard;

import android.support.v4.app.Fragment;

import de.velleren.common.library.dongle.fuelCalculation.FuelResults;
import de.velleren.common.library.model.trip.Trip;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * A page of the live dashboard. While it is resumed it reads the latest trip, fuel results and
 * fuel type from its LivedashboardActivity once a second and shows them.
 */
public abstract class LiveFragment extends Fragment {

    private Subscription updateSubscription;

    public abstract void setTrip(Trip trip);

    public abstract void setFuel(FuelResults fuelResults);

    public abstract void setFuelType(boolean fuelTypeDiesel);

    @Override
    public void onResume() {
        super.onResume();
        updateFromActivity();
        // interval emits on a background scheduler; observeOn moves each tick to the main thread,
        // where the setters can touch views.
        updateSubscription = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        updateFromActivity();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            updateSubscription.unsubscribe();
        }
        // Cleared so the next onResume starts from a fresh subscription.
        updateSubscription = null;
    }

    final void updateFromActivity() {
        // Skipped when hosted elsewhere or when the view doesn't exist, so the setters can assume
        // their views are there.
        if (!(getActivity() instanceof LivedashboardActivity) || getView() == null) {
            return;
        }
        LivedashboardActivity activity = (LivedashboardActivity) getActivity();
        setFuelType(activity.isDieselFuelType());
        setTrip(activity.getTrip());
        // setFuel runs only once the activity has fuel results; until then the page keeps whatever
        // it showed before.
        if (activity.getFuel() != null) {
            setFuel(activity.getFuel());
        }
    }
}
