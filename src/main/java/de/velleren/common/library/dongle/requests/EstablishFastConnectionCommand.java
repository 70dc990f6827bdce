/*
 * Lighter connection probe: a one-item engine speed list, returned whole on each prepareRequests
 * call regardless of the counter and sent through DongleMgr, with an interval of one reported by
 * getTimeInterval.
 */
package de.velleren.common.library.dongle.requests;

import android.content.Context;

import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.MyAvType;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;

import java.util.ArrayList;
import java.util.List;

public class EstablishFastConnectionCommand implements IRequestCommand {
    private Context context;
    private List<MyAvType> myRequestList = createList();
    private int timeInterval = 1;

    @Override
    public List<MyAvType> requestList() {
        return myRequestList;
    }

    @Override
    public List<MyAvType> prepareRequests(int counter) {
        return myRequestList;
    }

    @Override
    public void makeRequest(List<MyAvType> myRequestList) {
        DongleMgr.getInstance().askForList(myRequestList);
    }

    /**
     * Runs from the field initializer; it sets the field and returns the same list, so both
     * assignments hold one object.
     */
    private List<MyAvType> createList() {
        myRequestList = new ArrayList<>();

        MyAvType tmp = new MyAvType();

        tmp.setUrl(DiaxURI.ENGINE_SPEED.getUri());
        myRequestList.add(tmp);

        return myRequestList;
    }

    @Override
    public int getTimeInterval() {
        return timeInterval;
    }
}
