/*
 * Logs at debug level the VIN received by the VIN button, and reports any error as the car not
 * being connected.
 */
package de.velleren.connected.dashboard.viewholder;

import android.text.TextUtils;

import rx.Subscriber;

import timber.log.Timber;

class VinSubscriber extends Subscriber<String> {

    final ButtonsViewHolder holder;

    VinSubscriber(ButtonsViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The throwable is not logged; every error gives the same fixed line.
        Timber.d("VIN button  - car not connected");
    }

    @Override
    public void onNext(String vin) {
        // Null and empty strings both take the "is null" branch.
        if (!TextUtils.isEmpty(vin)) {
            Timber.d("VIN button is " + vin);
        } else {
            Timber.d("VIN button is null");
        }
    }
}
