/*
 * Publishes vehicle configuration change events through one static Rx subject that every instance
 * shares. Both setters drop their events until getVehicleConfigurationChangeState has created the
 * subject. Each emits a new change object with only one of its two flags set, so the other flag
 * reads false.
 */
package de.velleren.common.library.dongle.configuration;

import rx.Observable;
import rx.internal.operators.OperatorAsObservable;
import rx.subjects.PublishSubject;

public class VehicleConfigurationChangesProvider {

    /**
     * Static, and null until the first call to getVehicleConfigurationChangeState creates it.
     */
    private static PublishSubject<VehicleConfigurationChange> dataChangesPublishSubject;

    /**
     * Sets current state if SECU vehicle data changed
     *
     * @param isChanged
     */
    public void setVehicleConfigurationChange(boolean isChanged) {
        // Events sent before any caller has asked for the stream are lost.
        if (dataChangesPublishSubject != null) {
            VehicleConfigurationChange vehicleConfigurationChange = new VehicleConfigurationChange();
            vehicleConfigurationChange.setIsVehicleDataChanges(isChanged);
            dataChangesPublishSubject.onNext(vehicleConfigurationChange);
        }
    }

    /**
     * Sets if SECU needn't any data, True for we wait for SECU data
     *
     * @param isWaitForUserAction
     */
    public void setConfigurationNeedUserAction(boolean isWaitForUserAction) {
        if (dataChangesPublishSubject != null) {
            VehicleConfigurationChange vehicleConfigurationChange = new VehicleConfigurationChange();
            vehicleConfigurationChange.setConfigurationWaitForUserAction(isWaitForUserAction);
            dataChangesPublishSubject.onNext(vehicleConfigurationChange);
        }
    }
    /**
     * Use Rx subject for automatic update.
     *
     * @return vehicle data state subject
     */
    public Observable<VehicleConfigurationChange> getVehicleConfigurationChangeState() {
        // Only the call that creates the subject prepends an initial event with vehicle data
        // unchanged; later callers get only new events.
        VehicleConfigurationChange initialChange = null;
        if (dataChangesPublishSubject == null) {
            VehicleConfigurationChange vehicleConfigurationChange = new VehicleConfigurationChange();
            vehicleConfigurationChange.setIsVehicleDataChanges(false);
            dataChangesPublishSubject = PublishSubject.create();
            initialChange = vehicleConfigurationChange;
        }
        // Lifting through OperatorAsObservable hides the subject, so callers cannot push events
        // into it.
        Observable<VehicleConfigurationChange> observable = dataChangesPublishSubject.lift(OperatorAsObservable.<VehicleConfigurationChange>instance());
        return initialChange != null ? observable.startWith(initialChange) : observable;
    }




}
