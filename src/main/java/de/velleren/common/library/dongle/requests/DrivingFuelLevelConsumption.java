/*
 * Combines engine and vehicle speed with fuel and mileage readings, and picks one of the two
 * groups for each counter value.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.MyAvType;

import java.util.List;

public class DrivingFuelLevelConsumption extends BaseMultiRequest {

    private EngineAndVehicleSpeedCommand engineAndVehicleSpeedCommand = new EngineAndVehicleSpeedCommand();
    private FuelAndMileageCommand fuelAndMileageCommand = new FuelAndMileageCommand();

    public DrivingFuelLevelConsumption() {
        initSetup();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 1;
    }

    @Override
    protected List<MyAvType> createList() {
        myRequestList.addAll(engineAndVehicleSpeedCommand.requestList());
        myRequestList.addAll(fuelAndMileageCommand.requestList());
        return myRequestList;
    }

    @Override
    public List<MyAvType> prepareRequests(int counter) {
        actualyRequested.clear();
        // The fuel and mileage interval is 5 and the speed interval is 1, so the else branch
        // matches every other counter: counter 10 sends the fuel and mileage items, counter 11 the
        // speed items, and speed is never sent on multiples of five.
        if ( counter % fuelAndMileageCommand.getTimeInterval() == 0) {
            actualyRequested.addAll(fuelAndMileageCommand.requestList());
        }
        else if ( counter % engineAndVehicleSpeedCommand.getTimeInterval() == 0) {
            actualyRequested.addAll(engineAndVehicleSpeedCommand.requestList());
        }
        return actualyRequested;
    }
}
