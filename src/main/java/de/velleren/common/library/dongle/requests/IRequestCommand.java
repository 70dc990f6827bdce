package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.MyAvType;

import java.util.List;

/**
 * Interface as list morph manager for requests
 * <p/>
 * Create easy to use requests for obdLogic
 */
public interface IRequestCommand {

    /**
     * prepare request list for some time period
     *
     * @param reqCounter main counter for execution
     * @return list of requests
     */
    List<MyAvType> prepareRequests(int reqCounter);

    /**
     * make request for ecu
     *
     * @param requestList requests to send
     */
    void makeRequest(List<MyAvType> requestList);

    /**
     * read period
     */
    int getTimeInterval();

    /**
     * all names of values that represent request
     */
    List<MyAvType> requestList();
}
