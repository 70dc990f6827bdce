package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.MyAvType;

import java.util.List;

/**
 * Consumption command for x timing read fuel consumption from ecu and y timing read required params
 * <p/>
 * Use it for updating fuel consumption. It is for ECU available situation.
 */
public class FuelConsumptionAvailableCommand extends BaseMultiRequest {

    /**
     * These are field initializers, so they run before the constructor body and exist before
     * initSetup() can reach createList().
     */
    private FuelAvgConsumptionCommand fuelAvgConsumptionCommand = new FuelAvgConsumptionCommand();
    private FuelLevelCommand fuelLevelCommand = new FuelLevelCommand();
    private FuelLevelPercentCommand fuelLevelPercentCommand = new FuelLevelPercentCommand();
    private MassAirFlowCommand mafCommand = new MassAirFlowCommand();
    private MileageCommand mileageCommand = new MileageCommand();
    private EngineSpeedCommand engineSpeedCommand = new EngineSpeedCommand();

    public FuelConsumptionAvailableCommand() {
        initSetup();
    }


    @Override
    void setupReadDelay() {
        // The full set is read once every 4 ticks of the request loop; every other tick only reads
        // engine speed.
        READ_INTERVAL_IN_SEC = 4;
    }

    /**
     * create list of request attached inside this request consumption
     */
    @Override
    protected List<MyAvType> createList() {
        // Appends to myRequestList without clearing it first, so calling createList twice would
        // list every request twice.
        myRequestList.addAll(fuelAvgConsumptionCommand.requestList());
        myRequestList.addAll(fuelLevelCommand.requestList());
        myRequestList.addAll(fuelLevelPercentCommand.requestList());
        myRequestList.addAll(mafCommand.requestList());
        myRequestList.addAll(mileageCommand.requestList());
        myRequestList.addAll(engineSpeedCommand.requestList());

        return myRequestList;
    }

    /**
     * read proper data for proper time
     *
     * @param requestCounter requestCounter of execution main loop
     * @return list of requests
     */
    @Override
    public List<MyAvType> prepareRequests(int requestCounter) {
        // The same list object is cleared and returned on every call, so a caller keeping an
        // earlier result sees it overwritten.
        actualyRequested.clear();
        // With an interval of 4 and the loop counter starting at 1, the full set is read on ticks
        // 4, 8, 12. An interval of 0 throws ArithmeticException.
        if (requestCounter % getTimeInterval() == 0) {
            //read all
            actualyRequested.addAll(fuelAvgConsumptionCommand.requestList());
            actualyRequested.addAll(fuelLevelCommand.requestList());
            actualyRequested.addAll(fuelLevelPercentCommand.requestList());
            actualyRequested.addAll(mafCommand.requestList());
            actualyRequested.addAll(mileageCommand.requestList());
            actualyRequested.addAll(engineSpeedCommand.requestList());
        } else if (requestCounter % 1 == 0) {
            //read only engine speed
            actualyRequested.addAll(engineSpeedCommand.requestList());
        }

        return actualyRequested;
    }
}
