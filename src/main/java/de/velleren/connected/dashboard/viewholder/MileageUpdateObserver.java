/*
 * Takes the current mileage, adds a random amount, shows the old and new values in a toast and
 * hands the new value to a MileageEntryAction subscribed to the current garage vehicle.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;
import android.widget.Toast;

import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.StringTools;

import java.util.Random;

import rx.Observer;

import timber.log.Timber;

class MileageUpdateObserver implements Observer<Mileage> {
    final ButtonsViewHolder holder;
    final View view;

    MileageUpdateObserver(ButtonsViewHolder aView, View mView) {
        holder = aView;
        view = mView;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Timber.i(e, "AAAA error");
    }

    @Override
    public void onNext(Mileage mileage) {
        // A null mileage counts as zero; otherwise the meter value is truncated to a whole number.
        long previousMileage = (mileage == null) ? 0 : (long) mileage.getMileage(Odometer.Unit.METER);
        Random rand = new Random();
        // The added amount ranges from 0 to 9999; for example, 12000 plus 345 gives 12345.
        int mileageRandom = rand.nextInt(10000);
        int newMileage = (int) previousMileage + mileageRandom;

        Toast.makeText(view.getContext(), "Previous mileage:" + StringTools.buildCheck(previousMileage, Unit.DISTANCE_SHORT) + "  Setting new mileage: " +
                StringTools.buildCheck(newMileage, Unit.DISTANCE_SHORT), Toast.LENGTH_LONG).show();
        // Each onNext starts a new subscription, so every mileage emission triggers its own entry.
        GarageVehicleProvider.getInstance().getGarageVehicle().subscribe(new MileageEntryAction(this, newMileage));
    }
}
