/*
 * Gives callers Observable-based access to recording. Each method passes the call on to the
 * RecorderDBService it was given and uses that service's Observable variants, so reads and writes
 * run only when subscribed. clearDatabase is the exception and runs at once.
 */
package de.velleren.common.library.recorder;

import java.util.List;

import rx.Observable;

public class RecorderManager {

    private RecorderDBService recorderDatabaseService;

    public RecorderManager(RecorderDBService _recorderDatabaseService) {
        recorderDatabaseService = _recorderDatabaseService;
    }

    public Observable<List<RequestBaseRecorder>> getAllRequests() {
        return recorderDatabaseService.getRequests();
    }

    public Observable<Long> saveRequest(RequestBaseRecorder recorder) {
        return recorderDatabaseService.insertRequestItem(recorder);
    }

    public Observable<Long> saveResponse(ResponseBaseRecorder response) {
        return recorderDatabaseService.insertResponseItem(response);
    }

    public Observable<List<ResponseBaseRecorder>> getAllResponses() {
        return recorderDatabaseService.getResponses();
    }

    /**
     * Runs straight away, not as an Observable, and both tables are empty when it returns.
     */
    public void clearDatabase() {
        recorderDatabaseService.clearDatabase();
    }

}
