/*
 * Handles each controller key by first advancing the connection inside-state, then forwarding the
 * key to the next base state only while the connection is established. It then reconciles the
 * live-data vehicle connection status with the inside-state and stores the VIN from the data on
 * the dongle manager. When remote listening is enabled, it also passes the key on for connection
 * checks. A terminated connection with a stored manual VIN clears that status and restarts.
 */
package de.velleren.common.library.dongle.connectionstate;

import com.bosch.diax.controller.api.IData;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.ManualVinStatusProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.DrivingMgr;
import de.velleren.common.library.dongle.IConnectedVellerenBaseState;
import de.velleren.common.library.dongle.IConnectionStatusCallback;
import de.velleren.common.library.dongle.VinReader;
import de.velleren.common.library.dongle.remotediagnosis.RemoteListener;
import de.velleren.common.library.dongle.requests.EstablishConnectionCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.Subscriber;

import timber.log.Timber;

public class ManageConnectionBaseState implements IConnectedVellerenBaseState {

    /**
     * Set through setNextBaseState; it must be set before a key arrives while the connection is
     * established.
     */
    private IConnectedVellerenBaseState baseState;
    private RequestLoopManager reqMgr;
    private IConnectionStatusCallback iConnStatusCallbacks;
    IManageConnectionInsideState insideManageState;
    private RemoteListener remoteListener;
    DongleLiveDataProvider dongleLiveDataProvider;
    private ManualVinStatusProvider manualVinStatusProvider;

    public ManageConnectionBaseState(RequestLoopManager reqMgr, IConnectionStatusCallback iConnCallback) {
        this.reqMgr = reqMgr;
        this.iConnStatusCallbacks = iConnCallback;
        // Starts not initialized until a progress key moves it on.
        insideManageState = new ConnectionNotInitialized(iConnStatusCallbacks);
        this.reqMgr.setUp(new EstablishConnectionCommand());
        remoteListener = RemoteListener.getInstance();
        dongleLiveDataProvider = DongleLiveDataProvider.getInstance();
        manualVinStatusProvider =  new ManualVinStatusProvider(VellerenLibrary.getInstance().getContext());
    }

    @Override
    public void setNextBaseState(IConnectedVellerenBaseState state) {
        baseState = state;
    }

    @Override
    public void setVehicleStatus(String status) {
    }


    @Override
    public void handleKeyBase(String key, final IData value) {
        // The inside-state is updated first, so the established check below already reflects this
        // key; for example, progress 4 is forwarded at once.
        handleInManageConnection(key, value);
        if (insideManageState.connectionEstablished()) {
            baseState.handleKeyBase(key, value);
        }
        // A new subscription is made for every key. When the live-data status differs from the
        // inside-state, the inside-state wins and is pushed to the provider with the VIN from this
        // key.
        dongleLiveDataProvider.checkVehicleConnectionStatus().subscribe(new Subscriber<VehicleConnectionEvent>() {
            @Override
            public void onCompleted() {
                Timber.d("ManageConnectionState connection event complete");
            }

            @Override
            public void onError(Throwable e) {
                Timber.d("ManageConnectionState connection event complete");
            }

            @Override
            public void onNext(VehicleConnectionEvent vehicleConnectionEvent) {
                boolean isConnected = vehicleConnectionEvent.isConnected();
                // Read when the event arrives, so it reflects the inside-state at that moment.
                boolean isInsideStateConnected = insideManageState.connectionEstablished();
                if (isConnected != isInsideStateConnected) {
                    dongleLiveDataProvider.setupVehicleConnection(isInsideStateConnected, VinReader.getVin(value));
                }
            }
        });
        DongleMgr.getInstance().setVehicleVin(VinReader.getVin(value));
        if (remoteListener.isEnabled()) {
            remoteListener.checkConnection(key, value, insideManageState.connectionEstablished());
        }

    }

    private void handleInManageConnection(String key, IData value) {
        if (insideManageState.handleKeyInManageConn(key, value)) {
            // Only a handled key switches the state object; an unhandled one keeps the current
            // one.
            insideManageState = insideManageState.getNextInsideState();
        }
        // Runs only on a terminated connection with the ident pass status set and a stored manual
        // VIN. It clears the stored status, sets VinReader's not-supported flag and restarts Diax.
        if(insideManageState instanceof ConnectionTerminatedState&&manualVinStatusProvider.readIdentPassStatus()
                &&manualVinStatusProvider.readManualVin()!=null){
            Timber.d("vin ManageConnectionBaseState clear sharedPreferences for vin");
            manualVinStatusProvider.clearAllStatus();
            VinReader.setNotSupportedAvailable(true);
            DrivingMgr.getInstance().restartDiax();
        }
    }
}
