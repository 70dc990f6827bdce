/*
 * Builds a polling command from caller-given paths plus the engine and vehicle speed pair, and
 * sends all of them on every tick, with a two-second interval.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.MyAvType;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;

import java.util.ArrayList;
import java.util.List;

public class AvailableRequestCommand extends BaseMultiRequest {
    private List<MyAvType> availableList = new ArrayList<>();
    private EngineAndVehicleSpeedCommand engineAndVehicleSpeedCommand;

    /**
     * The path list and the speed command must both exist before initSetup, because createList
     * copies from both; a null or empty argument leaves only the speed items.
     */
    public AvailableRequestCommand( DiaxURI ... url ) {
        createAvailableList(url);
        engineAndVehicleSpeedCommand = new EngineAndVehicleSpeedCommand();
        initSetup();
    }

    private void createAvailableList(DiaxURI[] url) {
        availableList.clear();
        if ( url != null && url.length > 0 ) {
            for(DiaxURI tmp : url) {
                MyAvType tmpAv = new MyAvType();
                tmpAv.setUrl(tmp.getUri());
                availableList.add(tmpAv);
            }
        }
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 2;
    }

    @Override
    protected List<MyAvType> createList() {
        myRequestList.addAll(engineAndVehicleSpeedCommand.requestList());
        myRequestList.addAll(availableList);
        return myRequestList;
    }

    /**
     * Ignores the counter, so the full list goes out on each call.
     */
    @Override
    public List<MyAvType> prepareRequests(int counter) {
        actualyRequested.clear();
        actualyRequested.addAll(myRequestList);
        return actualyRequested;
    }
}
