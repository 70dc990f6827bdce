/*
 * Shared machinery for single-path polling commands: initSetup lets a subclass pick its path and
 * interval and builds the one-item request list, then prepareRequests releases that list only on
 * counters that are multiples of the interval.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.MyAvType;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRequest implements IRequestCommand {
    /**
     * Static, so shared by every subclass: each initSetup overwrites both values, and
     * getRequestUrl returns whichever path was set last.
     */
    protected static String DIAX_URL;
    protected static int READ_INTERVAL_IN_SEC;
    protected List<MyAvType> myRequestList = new ArrayList<>();
    protected List<MyAvType> actualyRequested = new ArrayList<>();
    protected List<MyAvType> askFor = new ArrayList<>();
    private int       timeInterval;

    public static String getRequestUrl() {
        return DIAX_URL;
    }

    @Override
    public void makeRequest(List<MyAvType> myRequestList) {
        DongleMgr.getInstance().askForList(myRequestList);
    }

    @Override
    public List<MyAvType> prepareRequests(int counter) {
        actualyRequested.clear();
        // Example: with interval 5, counters 0, 5 and 10 return the list and 1 to 4 an empty one;
        // timeInterval stays 0 until initSetup, and modulo by 0 throws.
        if ( counter % timeInterval == 0) {
            actualyRequested.addAll(myRequestList);
        }
        // Holds the items returned by the latest call.
        askFor.clear();
        askFor.addAll(actualyRequested);
        return actualyRequested;
    }

    @Override
    public List<MyAvType> requestList() {
        return myRequestList;
    }

    @Override
    public int getTimeInterval() {
        return timeInterval;
    }

    protected List<MyAvType> createList() {
        MyAvType tmp = new MyAvType();
        tmp.setUrl(DIAX_URL);
        myRequestList.add(tmp);
        return myRequestList;
    }

    protected void initSetup() {
        myRequestList.clear();
        setupDiaXUrl();
        setupReadDelay();
        createList();
        timeInterval = READ_INTERVAL_IN_SEC;
    }

    abstract void setupDiaXUrl();
    abstract void setupReadDelay();
}
