package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.Garage;

import java.util.ArrayList;

import rx.Observer;

import timber.log.Timber;

/**
 * Stores the garage's vehicle list that SendConnectedVehicleFunc counts for the car-limit check.
 */
class GarageLoadObserver implements Observer<Garage> {
    final ManualVehicleIdentOverviewActivity activity;

    GarageLoadObserver(ManualVehicleIdentOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // On error, garageVehicles keeps whatever value it had.
        Timber.a(e, "IDENT: check vehicles");


    }

    @Override
    public void onNext(Garage garage) {
        Timber.b("IDENT: vehicles loaded");

        // A null garage, a null list and an empty list all become a new empty list, so
        // garageVehicles is non-null after any onNext.
        if (garage != null && garage.getVehicles() != null && !garage.getVehicles().isEmpty()) {
            activity.garageVehicles = garage.getVehicles();

            Timber.b("vehicle is " + activity.garageVehicles.size());
        } else {
            activity.garageVehicles = new ArrayList<>();
        }


    }
}
