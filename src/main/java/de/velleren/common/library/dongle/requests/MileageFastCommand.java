package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.MyAvType;

import java.util.List;

/**
 * Special command for reading mileage faster then usual reading
 */
public class MileageFastCommand extends BaseMultiRequest {

    private MileageCommand mileageCommand;

    public MileageFastCommand() {
        // Must be assigned before initSetup(), because createList() reads this field.
        mileageCommand = new MileageCommand();
        initSetup();
    }

    /**
     * read every second
     */
    @Override
    void setupReadDelay() {
        // This overrides the 5-second interval of the wrapped MileageCommand.
        READ_INTERVAL_IN_SEC = 1;
    }

    /**
     * create list of request attached inside this request consumption
     */
    @Override
    protected List<MyAvType> createList() {
        myRequestList.addAll(mileageCommand.requestList());
        return myRequestList;
    }

}
