/*
 * Logs each dongle live-data event at debug level, giving whether the vehicle is connected and its
 * VIN, and also logs completion and errors. It changes no state.
 */
package de.velleren.connected.dashboard.viewholder;

import android.text.TextUtils;

import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.Subscriber;

import timber.log.Timber;

class VehicleConnectionSubscriber extends Subscriber<VehicleConnectionEvent> {

    final ButtonsViewHolder holder;

    VehicleConnectionSubscriber(ButtonsViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCompleted() {
        Timber.d("DongleLiveData onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        // Only the error message is logged, not the stack trace.
        Timber.d("DongleLiveData error " + e.getMessage());
    }

    @Override
    public void onNext(VehicleConnectionEvent vehicleConnectionEvent) {
        Timber.d("DongleLiveData onNext is conneccted " + vehicleConnectionEvent.isConnected());
        String vin = vehicleConnectionEvent.getVehicleVin();
        // TextUtils.isEmpty covers both null and "", so either case prints the word "null" instead
        // of a blank.
        Timber.d("DongleLiveData onNext vin is  " + (TextUtils.isEmpty(vin)?"null":vin));
    }

}
