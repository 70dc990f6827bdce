package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.GarageVehicle;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

import timber.log.Timber;

/**
 * Stores the garage's vehicle list that the car-limit check counts (SendConnectedVehicleFunc for
 * the manual ident overview, the semi-automatic ident overview for its own save).
 */
class GarageLoadObserver implements Observer<Garage> {
    final ManualVehicleIdentOverviewActivity activity;
    final SemiAutomaticVehicleIdentificationOverviewActivity semiActivity;

    GarageLoadObserver(ManualVehicleIdentOverviewActivity activity) {
        this.activity = activity;
        this.semiActivity = null;
    }

    GarageLoadObserver(SemiAutomaticVehicleIdentificationOverviewActivity activity) {
        this.activity = null;
        this.semiActivity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // On error, garageVehicles keeps whatever value it had.
        Timber.w(e, "IDENT: check vehicles");
    }

    @Override
    public void onNext(Garage garage) {
        Timber.d("IDENT: vehicles loaded");

        // A null garage, a null list and an empty list all become a new empty list, so
        // garageVehicles is non-null after any onNext; an empty list counts as zero cars.
        List<GarageVehicle> vehicles;
        if (garage != null && garage.getVehicles() != null && !garage.getVehicles().isEmpty()) {
            vehicles = garage.getVehicles();
            Timber.d("vehicle is " + vehicles.size());
        } else {
            vehicles = new ArrayList<>();
        }

        if (semiActivity != null) {
            semiActivity.garageVehicles = vehicles;
        } else {
            activity.garageVehicles = vehicles;
        }
    }
}
