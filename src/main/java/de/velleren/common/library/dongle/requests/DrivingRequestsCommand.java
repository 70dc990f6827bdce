/*
 * Bundles thirteen child commands into one driving-time poll and spreads them over a fixed 60-tick
 * cycle instead of each child's own interval. The children are built as field initializers, before
 * initSetup copies their lists into the full request list; prepareRequests then picks one group
 * per counter from counter modulo 60.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.MyAvType;

import java.util.List;

public class DrivingRequestsCommand extends BaseMultiRequest {

    private EngineAndVehicleSpeedCommand engineAndVehicleSpeedCommand = new EngineAndVehicleSpeedCommand();
    private FuelAndMileageCommand fuelAndMileageCommand = new FuelAndMileageCommand();
    private DtcCommand dtcCommand               = new DtcCommand();
    private DtcClearedCommand dtcClearedCommand = new DtcClearedCommand();
    private NextServiceIntervalDays     nextServiceIntervalDays     = new NextServiceIntervalDays();
    private NextServiceIntervalDistance nextServiceIntervalDistance = new NextServiceIntervalDistance();
    private BatteryStatusCommand        batteryCommand              = new BatteryStatusCommand();
    private OilLevelCommand    oilLevelCommand            = new OilLevelCommand();
    private OilPressureCommand oilPressureCommand         = new OilPressureCommand();
    private EFRCommand         efrCommand                 = new EFRCommand();
    private MassAirFlowCommand mafCommand                 = new MassAirFlowCommand();
    private MAPCommand         mapCommand                 = new MAPCommand();
    private IATCommand         iatCommand                 = new IATCommand();

    public DrivingRequestsCommand() {
        // Runs after the field initializers, so all thirteen children already exist when
        // createList reads them.
        initSetup();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 2;
    }

    @Override
    protected List<MyAvType> createList() {
        // Collects every child's items in a fixed order; the items are the children's own objects,
        // since addAll copies references.
        myRequestList.addAll(engineAndVehicleSpeedCommand.requestList());
        myRequestList.addAll(fuelAndMileageCommand.requestList());
        myRequestList.addAll(dtcCommand.requestList());
        myRequestList.addAll(dtcClearedCommand.requestList());
        myRequestList.addAll(nextServiceIntervalDays.requestList());
        myRequestList.addAll(nextServiceIntervalDistance.requestList());
        myRequestList.addAll(batteryCommand.requestList());
        myRequestList.addAll(oilLevelCommand.requestList());
        myRequestList.addAll(oilPressureCommand.requestList());
        myRequestList.addAll(efrCommand.requestList());
        myRequestList.addAll(mafCommand.requestList());
        myRequestList.addAll(mapCommand.requestList());
        myRequestList.addAll(iatCommand.requestList());
        return myRequestList;
    }

    @Override
    public List<MyAvType> prepareRequests(int counter) {
        actualyRequested.clear();
        // Per 60 ticks: DTC and DTC-cleared once at 1, fuel and mileage six times at 5, 15 to 55,
        // battery and oil at 10, service intervals at 40, and the live engine group on the other
        // 51 values, including 0, 20, 30 and 50. Example: counter 130 gives 10, so battery and oil
        // are read; counter 61 gives 1.
        switch (counter % 60) {
            case 1:
                actualyRequested.addAll(dtcCommand.requestList());
                actualyRequested.addAll(dtcClearedCommand.requestList());
                break;
            case 5:
            case 15:
            case 25:
            case 35:
            case 45:
            case 55:
                actualyRequested.addAll(fuelAndMileageCommand.requestList());
                break;
            case 10:
                actualyRequested.addAll(batteryCommand.requestList());
                actualyRequested.addAll(oilLevelCommand.requestList());
                actualyRequested.addAll(oilPressureCommand.requestList());
                break;
            case 40:
                actualyRequested.addAll(nextServiceIntervalDays.requestList());
                actualyRequested.addAll(nextServiceIntervalDistance.requestList());
                break;
            // Negative counters give negative remainders and always land here.
            default:
                actualyRequested.addAll(engineAndVehicleSpeedCommand.requestList());
                actualyRequested.addAll(efrCommand.requestList());
                actualyRequested.addAll(mafCommand.requestList());
                actualyRequested.addAll(mapCommand.requestList());
                actualyRequested.addAll(iatCommand.requestList());
                break;

        }
        return actualyRequested;
    }

}
