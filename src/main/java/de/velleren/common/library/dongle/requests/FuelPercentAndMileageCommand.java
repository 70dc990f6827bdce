package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.MyAvType;

import java.util.List;

/**
 * Defined command for reading fuel level in percent, mileage and average fuel consumption
 */
public class FuelPercentAndMileageCommand extends BaseMultiRequest {

    private FuelLevelPercentCommand fuelLevelPercentCommand;
    private MileageCommand mileageCommand;
    private FuelAvgConsumptionCommand fuelAvgConsumptionCommand;

    public FuelPercentAndMileageCommand() {
        // These sub-commands must stay above initSetup(), because createList() dereferences all
        // three fields.
        fuelLevelPercentCommand = new FuelLevelPercentCommand();
        mileageCommand = new MileageCommand();
        fuelAvgConsumptionCommand = new FuelAvgConsumptionCommand();
        initSetup();
    }

    /**
     * use reading period from fuel level percent
     */
    @Override
    void setupReadDelay() {
        // This 5 seconds matches FuelLevelPercentCommand; change both together to keep them in
        // step.
        READ_INTERVAL_IN_SEC = 5;
    }

    /**
     * create list of request attached inside this request consumption
     */
    @Override
    protected List<MyAvType> createList() {
        // The order here fixes the order of entries: percent, then mileage, then average
        // consumption.
        myRequestList.addAll(fuelLevelPercentCommand.requestList());
        myRequestList.addAll(mileageCommand.requestList());
        myRequestList.addAll(fuelAvgConsumptionCommand.requestList());

        return myRequestList;
    }
}
