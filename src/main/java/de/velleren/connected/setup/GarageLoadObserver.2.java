package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.Garage;

import java.util.ArrayList;

import rx.Observer;

import timber.log.Timber;

/**
 * Loads the user's garage so the car-limit check has a count.
 */
class GarageLoadObserver implements Observer<Garage> {

    final SemiAutomaticVehicleIdentificationOverviewActivity activity;

    GarageLoadObserver(SemiAutomaticVehicleIdentificationOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged, so garageVehicles keeps whatever value it had before.
        Timber.a(e, "IDENT: check vehicles");
    }

    @Override
    public void onNext(Garage garage) {
        Timber.b("IDENT: vehicles loaded");

        // After onNext, garageVehicles is never null. A missing or empty garage becomes an empty
        // list, which counts as zero cars.
        if (garage == null || garage.getVehicles() == null || garage.getVehicles().isEmpty()) {
            activity.garageVehicles = new ArrayList<>();
        } else {
            activity.garageVehicles = garage.getVehicles();
            Timber.b("vehicle is " + activity.garageVehicles.size());
        }
    }
}
