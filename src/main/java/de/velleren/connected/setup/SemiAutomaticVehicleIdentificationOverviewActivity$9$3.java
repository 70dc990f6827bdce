package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.functions.Func1;

import timber.log.Timber;

/**
 * Filter predicate for connection events. It holds the outer click listener so it can reach the
 * activity's chosen vehicle.
 */
class SemiAutomaticVehicleIdentificationOverviewActivity$9$3
    implements Func1<VehicleConnectionEvent, Boolean>
{

    final SemiAutomaticVehicleIdentificationOverviewActivity$9 listener;

    SemiAutomaticVehicleIdentificationOverviewActivity$9$3(SemiAutomaticVehicleIdentificationOverviewActivity$9 listener)
    {
        this.listener = listener;
    }

    @Override
    public Boolean call(VehicleConnectionEvent vehicleconnectionevent)
    {
        // Only a connected vehicle that reports a VIN passes; its VIN is stored on the chosen vehicle
        if(vehicleconnectionevent.isConnected() && vehicleconnectionevent.getVehicleVin() != null)
        {
            // Passing the filter also has a side effect: every accepted event overwrites the
            // stored VIN.
            listener.activity.chosenVehicle.setVin(vehicleconnectionevent.getVehicleVin());
            Timber.d("TEST save() car '%s' is connected ", listener.activity.chosenVehicle.getVin());
            return Boolean.valueOf(true);
        } else
        {
            return Boolean.valueOf(false);
        }
    }
}
