/*
 * Forwards saving, listing and clearing of recorded requests and responses to a RecorderManager
 * built on the library's recorder database service, and holds a recording flag next to them.
 */
package de.velleren.common.library;

import de.velleren.common.library.recorder.RecorderManager;
import de.velleren.common.library.recorder.RequestBaseRecorder;
import de.velleren.common.library.recorder.ResponseBaseRecorder;

import java.util.List;

import rx.Observable;

/**
 * Provider class for recorder data.
 */
public class RecorderProvider {

    /**
     * Static, so every RecorderProvider instance shares this flag: a change through one is seen by
     * all, and it starts false when the class is loaded.
     */
    private static boolean recording = false;

    private RecorderManager recorderManager;

    public RecorderProvider(VellerenLibrary library) {
        recorderManager = new RecorderManager(library.getRecorderDBService());
    }

    public Observable<List<RequestBaseRecorder>> getAllRequests() {
        return recorderManager.getAllRequests();
    }

    public Observable<Long> saveRequest(RequestBaseRecorder data) {
        return recorderManager.saveRequest(data);
    }

    public Observable<Long> saveResponse(ResponseBaseRecorder data) {
        return recorderManager.saveResponse(data);
    }

    public Observable<List<ResponseBaseRecorder>> getAllResponses() {
        return recorderManager.getAllResponses();
    }

    public void clearDatabase() {
        recorderManager.clearDatabase();
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Writes the static field, so the change is not limited to this instance.
     */
    public void setIsRecording(boolean recording) {
        RecorderProvider.recording = recording;
    }
}
