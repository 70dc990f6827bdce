/*
 * Groups fuel level, mileage, fuel level percent and average consumption into one list with
 * interval five; the parent commands use that interval or a fixed slot to decide when to send it.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.MyAvType;

import java.util.List;

public class FuelAndMileageCommand extends BaseMultiRequest {
    private FuelLevelCommand          fuelLevelCommand          = new FuelLevelCommand();
    private FuelLevelPercentCommand   fuelLevelPercentCommand   = new FuelLevelPercentCommand();
    private MileageCommand            mileageCommand            = new MileageCommand();
    private FuelAvgConsumptionCommand fuelAvgConsumptionCommand = new FuelAvgConsumptionCommand();

    public FuelAndMileageCommand() {
        initSetup();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 5;
    }

    @Override
    protected List<MyAvType> createList() {
        // Adds in this order, which differs from the field order; the children's item objects are
        // shared, not copied.
        myRequestList.addAll(fuelLevelCommand.requestList());
        myRequestList.addAll(mileageCommand.requestList());
        myRequestList.addAll(fuelLevelPercentCommand.requestList());
        myRequestList.addAll(fuelAvgConsumptionCommand.requestList());
        return myRequestList;
    }
}
