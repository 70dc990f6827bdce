/*
 * Dashboard item for a vehicle's last trip, holding the car and the trip plus two streams. One is
 * an update stream on which it republishes itself. The other is a PublishSubject of activity
 * commands, exposed within the package.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.dashboard.DashboardAdapter;
import de.velleren.connected.utils.command.ActivityCommand;

import rx.Observer;
import rx.subjects.PublishSubject;

public class LastTripItem extends DashboardItem {

    private final GarageVehicle garageVehicle;
    private final Trip trip;
    private final Observer<DashboardItem> updateStream;
    private final PublishSubject<ActivityCommand<DashboardAdapter, DashboardActivity>> eventStream;

    public LastTripItem(GarageVehicle car, Trip trip, Observer<DashboardItem> updateStream, PublishSubject<ActivityCommand<DashboardAdapter, DashboardActivity>> eventStream) {
        super(2);
        this.garageVehicle = car;
        this.trip = trip;
        this.updateStream = updateStream;
        this.eventStream = eventStream;
    }

    public GarageVehicle getGarageVehicle() {
        return garageVehicle;
    }

    public Trip getTrip() {
        return trip;
    }

    void notifyItemChanged() {
        // Emits this same instance so subscribers render the item again.
        updateStream.onNext(this);
    }

    /**
     * Returns the subject itself, so a caller can both emit commands into it and subscribe to it.
     */
    PublishSubject<ActivityCommand<DashboardAdapter, DashboardActivity>> getEventStream() {
        return eventStream;
    }
}
