/*
 * Receives the vehicle picked in the dropdown and opens or closes the dropdown.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.GarageVehicle;

public interface VehicleDropdownCallback {
    void setSelectedVehicle(GarageVehicle vehicle);

    void setExpanded(boolean expand);
}
