/*
 * Dashboard item for the garage card, holding the selected vehicle, the list of vehicles and a
 * connection event. setCar only swaps the selected vehicle. Refreshing the cards that depend on
 * the car happens when onCurrentCarChange asks the DashboardItemsProvider to update them.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.connected.dashboard.DashboardItemsProvider;

import java.util.List;

import timber.log.Timber;

public class GarageItem extends DashboardItem {

    private GarageVehicle garageVehicle;
    private List<GarageVehicle> garageVehicles;
    private VehicleConnectionEvent vehicleConnectionEvent;
    private DashboardItemsProvider provider;

    public GarageItem(GarageVehicle car, List<GarageVehicle> garageVehicles, VehicleConnectionEvent vehicleConnectionEvent, DashboardItemsProvider itemsProvider) {
        super(1);
        this.garageVehicle = car;
        // The list is kept by reference, so changes made to it elsewhere show up through
        // getGarageVehicles.
        this.garageVehicles = garageVehicles;
        this.vehicleConnectionEvent = vehicleConnectionEvent;
        this.provider = itemsProvider;
    }

    public GarageVehicle getGarageVehicle() {
        return garageVehicle;
    }

    public List<GarageVehicle> getGarageVehicles() {
        return garageVehicles;
    }

    public VehicleConnectionEvent getVehicleConnectionEvent() {
        return vehicleConnectionEvent;
    }

    public void setCar(GarageVehicle car) {
        this.garageVehicle = car;
    }

    void onCurrentCarChange() {
        Timber.d("Updating views which depend on selected car!(onCurrentCarChange)");
        // Delegates all rebuilding to the provider; this item does not publish itself.
        provider.updateCarDashboardItems();
    }
}
