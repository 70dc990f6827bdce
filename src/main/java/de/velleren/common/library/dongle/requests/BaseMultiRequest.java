/*
 * Base for commands made of other commands: subclasses build their list from child lists, and the
 * batch is sent through DongleMgr.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.MyAvType;

import java.util.List;

public abstract class BaseMultiRequest extends BaseRequest{

    @Override
    void setupDiaXUrl() {

    }

    @Override
    public void makeRequest(List<MyAvType> myRequestList) {
        DongleMgr.getInstance().askForList(myRequestList);
    }

    @Override
    protected abstract List<MyAvType> createList();
}
