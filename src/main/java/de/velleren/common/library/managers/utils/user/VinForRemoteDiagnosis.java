/*
 * Keeps one shared hub that forwards VIN strings to subscribers and holds a remote-diagnosis flag.
 * Callers take the instance from getInstance, push VINs with notifyReadVin and subscribe through
 * observVin, while the flag is set and read on its own, apart from the stream.
 */
package de.velleren.common.library.managers.utils.user;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

import timber.log.Timber;

/**
 * Class to communicate about received VIN
 */
public class VinForRemoteDiagnosis {

    private static VinForRemoteDiagnosis instance;

    /**
     * The serialized wrapper lets onNext calls from several threads arrive one at a time, and a
     * PublishSubject gives each subscriber only the VINs pushed after it subscribed.
     */
    Subject<Object, Object> vinProcess = new SerializedSubject<>(PublishSubject.create());
    boolean isInRemoteDiagnosis = false;

    private VinForRemoteDiagnosis() {
    }

    public static VinForRemoteDiagnosis getInstance() {
        if (instance == null) {
            instance = new VinForRemoteDiagnosis();
        }
        return instance;
    }

    public void notifyReadVin(String vin) {

        Timber.d("REMOTE VIN notify READ vin");
        vinProcess.onNext(vin);
    }

    public Observable<Object> observVin() {
        return vinProcess;
    }

    public void setForRemote(boolean isInRemoteD) {
        isInRemoteDiagnosis = isInRemoteD;
    }

    public boolean isInRemoteDiagnosis() {
        return isInRemoteDiagnosis;
    }
}
