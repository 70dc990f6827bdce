/*
 * Broadcasts a bare signal each time the user edits a vehicle, through one lazily created shared
 * instance. The subject is serialized so signals sent from different threads reach subscribers one
 * at a time; as a PublishSubject it delivers only signals sent after a caller subscribes.
 */
package de.velleren.common.library.dongle;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class UserEditedVehicle {
    Subject<Object, Object> userProcess;

    private UserEditedVehicle() {
        userProcess = new SerializedSubject<>(PublishSubject.create());
    }

    private static UserEditedVehicle instance;

    public static UserEditedVehicle getInstance() {
        if (instance == null) {
            instance = new UserEditedVehicle();
        }
        return instance;
    }

    public void notifyThatUserEditVehicle () {
        userProcess.onNext(new Object());
    }

    public Observable <Object> obserUserVehicleEdits () {
        return  userProcess;
    }
}
