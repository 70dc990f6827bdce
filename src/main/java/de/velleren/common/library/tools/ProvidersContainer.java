/*
 * Holds the six data providers handed in together at construction and hands each back through its
 * own getter. The references are final and set once, so the container never changes after it is
 * built. It does no checks, so whatever is passed, null included, is returned unchanged.
 */
package de.velleren.common.library.tools;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.CostProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.TripDataProvider;

public class ProvidersContainer {
    private final GarageVehicleProvider garageVehicleProvider;
    private final ConnectedVehicleProvider connectedVehicleProvider;
    private final ErrorProvider errorProvider;
    private final TripDataProvider tripDataProvider;
    private final CostProvider costProvider;
    private final RefuelDataProvider refuelDataProvider;

    /**
     * The parameter order differs from the field order, because refuelDataProvider comes before
     * costProvider, so positional callers must follow this signature.
     */
    public ProvidersContainer(GarageVehicleProvider garageVehicleProvider, ConnectedVehicleProvider connectedVehicleProvider, ErrorProvider errorProvider, TripDataProvider tripDataProvider, RefuelDataProvider refuelDataProvider, CostProvider costProvider) {
        super();

        this.garageVehicleProvider = garageVehicleProvider;
        this.connectedVehicleProvider = connectedVehicleProvider;
        this.errorProvider = errorProvider;
        this.tripDataProvider = tripDataProvider;
        this.costProvider = costProvider;
        this.refuelDataProvider = refuelDataProvider;
    }

    public GarageVehicleProvider getGarageVehicleProvider() {
        return garageVehicleProvider;
    }

    public ConnectedVehicleProvider getConnectedVehicleProvider() {
        return connectedVehicleProvider;
    }

    public ErrorProvider getErrorProvider() {
        return errorProvider;
    }

    public TripDataProvider getTripDataProvider() {
        return tripDataProvider;
    }

    public CostProvider getCostProvider() {
        return costProvider;
    }

    public RefuelDataProvider getRefuelDataProvider() {
        return refuelDataProvider;
    }
}
