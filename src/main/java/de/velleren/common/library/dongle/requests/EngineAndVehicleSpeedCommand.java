/*
 * Pairs the engine speed and vehicle speed commands into one list with interval one; it is the
 * fast group reused by the driving, fuel-consumption and availability commands, and its list holds
 * the children's item objects.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.MyAvType;

import java.util.List;

public class EngineAndVehicleSpeedCommand extends BaseMultiRequest {
    private EngineSpeedCommand  engineSpeedCommand  = new EngineSpeedCommand();
    private VehicleSpeedCommand vehicleSpeedCommand = new VehicleSpeedCommand();

    public EngineAndVehicleSpeedCommand() {
        initSetup();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 1;
    }

    @Override
    protected List<MyAvType> createList() {
        myRequestList.addAll(engineSpeedCommand.requestList());
        myRequestList.addAll(vehicleSpeedCommand.requestList());
        return myRequestList;
    }
}
