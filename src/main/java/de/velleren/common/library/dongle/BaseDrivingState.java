/*
 * Builds and drives a chain of dongle state handlers: init creates connection, vehicle
 * configuration and trip handlers around the shared RequestLoopManager instance and links them in
 * that order, and handleUpdate feeds every keyed IData update into the connection handler at the
 * head. The trip handler then serves live trips, notification subscribers and the driving flag.
 * init must run before the other methods, because every field stays null until then.
 */
package de.velleren.common.library.dongle;

import com.bosch.diax.controller.api.IData;

import de.velleren.common.library.dongle.carconfigstate.ManageVehicleConfiguration;
import de.velleren.common.library.dongle.connectionstate.ManageConnectionBaseState;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.dongle.tripstate.IManageTripInsideState;
import de.velleren.common.library.dongle.tripstate.ManageTripBaseState;
import de.velleren.common.library.dongle.tripstate.TripIsStartState;
import de.velleren.common.library.model.trip.Trip;

import rx.Observable;
import rx.Subscriber;
import rx.internal.operators.OperatorAsObservable;
import rx.subjects.PublishSubject;

public class BaseDrivingState {

    private ManageVehicleConfiguration manageVehicleConfiguration;
    private ManageConnectionBaseState manConnBase;
    private ManageTripBaseState manTripBase;
    private RequestLoopManager reqMgr;
    private IVehicleEngineStatus iEngineStatus;
    private PublishSubject<Boolean> isDriving;

    public BaseDrivingState() {
    }

    /**
     * Calling init again replaces all handlers and the driving subject, so streams returned
     * earlier by isDrivingNow receive no further values.
     */
    public void init(final IConnectionStatusCallback stateCallback) {
        reqMgr = RequestLoopManager.getInstance();
        manConnBase = new ManageConnectionBaseState(reqMgr, stateCallback);
        manageVehicleConfiguration = new ManageVehicleConfiguration(reqMgr);
        manTripBase = new ManageTripBaseState(reqMgr);
        manConnBase.setNextBaseState(manageVehicleConfiguration);
        manageVehicleConfiguration.setNextBaseState(manTripBase);
        manTripBase.setIengineStatusReceiver(iEngineStatus);
        isDriving = PublishSubject.create();
    }

    public void handleUpdate(String key, IData data) {
        manConnBase.handleKeyBase(key, data);
    }

    public RequestLoopManager getRequestManager(){
        return reqMgr;
    }

    public PublishSubject<Trip> getLiveTripStream() {
        return manTripBase.getLiveTripStream();
    }

    /**
     * Unlike the other trip setters, this one does nothing before init instead of throwing.
     */
    public void setContinueActivitySubscriber(Subscriber continueActivitySubscriber) {
        if (manTripBase !=null) {
            manTripBase.setContinueActivitySubscriber(continueActivitySubscriber);
        }
    }

    public void setShowDTCNotificationSubscriber(Subscriber dtcNotificationSubscriber) {
        manTripBase.setShowDTCNotificationSubscriber(dtcNotificationSubscriber);
    }

    public ManageTripBaseState getManTripBase() {
        return manTripBase;
    }

    public Observable<Boolean> isDrivingNow() {
        IManageTripInsideState iStateTrip = manTripBase.getiTripInsideState();
        // Driving means the trip handler's inner state is a TripIsStartState; a null state yields
        // false.
        Boolean result = iStateTrip != null && iStateTrip instanceof TripIsStartState;
        // A PublishSubject does not replay, so the returned stream starts with this call's value
        // and then carries values pushed by later calls.
        isDriving.onNext(result);
        // Lifting with OperatorAsObservable hides the subject, so callers cannot push values into
        // it.
        return isDriving.lift(OperatorAsObservable.<Boolean>instance()).startWith(result);
    }

}
