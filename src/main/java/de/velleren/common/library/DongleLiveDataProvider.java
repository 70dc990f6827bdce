package de.velleren.common.library;

import android.text.TextUtils;

import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.availablerequest.AvailableResponses;
import de.velleren.common.library.dongle.availablerequest.AvailableStatus;
import de.velleren.common.library.dongle.connectionstate.DongleConnectionState;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.dongle.ident.Ident;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.exception.LibraryException;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.tools.rx.ShortObserver;

import java.util.HashMap;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.internal.operators.OperatorAsObservable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * Singleton exposing live dongle data: connection state, vehicle connection, trip state and ident
 * status.
 */
public class DongleLiveDataProvider {
    private static DongleLiveDataProvider instance = null;


    private static PublishSubject<IdentStatus> identStatusSubject;
    /**
     * Precondition: checkVehicleConnectionStatus must run before setupVehicleConnection. Only the
     * former creates this subject, and the latter reads it without a null check.
     */
    static BehaviorSubject<VehicleConnectionEvent> vehicleConnectionSubject;
    private static BehaviorSubject<Boolean> tripStateSubject;
    private static BehaviorSubject<DongleConnectionState> connectionStateSubject;
    private Ident ident;
    @Inject MileageProvider mileageProvider;
    private Subscription vinSubscription;
    /**
     * Set while an available-responses request is running. It is cleared on success, on error and
     * on disconnect.
     */
    boolean availableRequestPending;

    public static DongleLiveDataProvider getInstance() {
        if (instance == null)
        {
            // The result is discarded. Only the call itself, made before the constructor runs,
            // matters here.
            VellerenLibrary.getInstance();
            instance = new DongleLiveDataProvider();
        }
        return instance;
    }

    private DongleLiveDataProvider() {
        this.availableRequestPending = false;
        // Seeds the shared connection state with DISCONNECTED before anything else can read it.
        setConnectionState(DongleConnectionState.DISCONNECTED);
        DongleLiveComponent.Producer.createComponent(LibraryModule.getInstance()).injectDataProvider(this);
    }

    /**
     * Sets current trip state
     *
     * @param state {@link Boolean}
     */
    public static void setTripState(boolean state) {
        if (tripStateSubject == null)
        {
            // On first use the subject is seeded with false, and the given state is then emitted
            // on top of it.
            tripStateSubject = BehaviorSubject.create(false);
        }
        tripStateSubject.onNext(state);
    }

    /**
     * Retrieve the vehicle VIN from the dongle
     *
     * @return VIN code as String, or an error if none is known
     */
    public Observable<String> getVin() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String result = DongleMgr.getInstance().getVehicleVin();
                // A null VIN and an empty VIN both count as unknown and lead to an error.
                if (!TextUtils.isEmpty(result))
                {
                    subscriber.onNext(result);
                }
                else
                {
                    subscriber.onError(new LibraryException());
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Received data about vehicle connection event
     *
     * @return {@link Observable<VehicleConnectionEvent>} with the received information
     */
    public Observable<VehicleConnectionEvent> checkVehicleConnectionStatus() {
        if (vehicleConnectionSubject == null)
        {
            // Seeds a connection event with value 0, the same value emitted on disconnect.
            vehicleConnectionSubject = BehaviorSubject.create(new VehicleConnectionEvent(0, "0"));
        }

        return vehicleConnectionSubject
                .lift(OperatorAsObservable.instance());
    }

    /**
     * Check if a trip is ongoing
     *
     * @return {@code true}, if a trip is ongoing, {@code false} otherwise
     */
    public Observable<Boolean> checkvehicleDrivingStatus() {
        if (tripStateSubject == null)
        {
            tripStateSubject = BehaviorSubject.create(false);
        }
        return tripStateSubject.lift(OperatorAsObservable.instance());
    }

    /**
     * Updates the vehicle connection event when the connection or the VIN changes.
     * On connect with a VIN, the available responses of the garage vehicle are requested and a
     * connection event with value 1 is emitted afterwards. On disconnect, a pending request is
     * cancelled and a connection event with value 0 is emitted.
     *
     * @param vin               {@link String}
     * @param connected {@link Boolean}
     */
    public void setupVehicleConnection(final boolean connected, final String vin) {
        // Proceeds only if the connected flag or the null-ness of the VIN differs from the event
        // returned by getValue(). Two different non-null VINs with the same connected flag do nothing.
        if (vehicleConnectionSubject.getValue().isConnected() != connected ||
            (vin != null && vehicleConnectionSubject.getValue().getVehicleVin() == null) ||
            (vin == null && vehicleConnectionSubject.getValue().getVehicleVin() != null))
        {
            // The pending flag keeps a repeated connect from starting a second request. Connecting
            // with a null VIN, or while a request is pending, emits nothing.
            if (!availableRequestPending && connected && vin != null)
            {
                availableRequestPending = true;
                vinSubscription = GarageVehicleProvider.getInstance()
                        .getGarageVehicleByVin(vin)
                        .flatMap(new Func1<GarageVehicle, Observable<HashMap<DiaxURI, AvailableStatus>>>() {
                            @Override
                            public Observable<HashMap<DiaxURI, AvailableStatus>> call(GarageVehicle
                                                                                              garageVehicle) {
                                try
                                {
                                    // Anything thrown here, including from getVehicleId, is caught
                                    // and passed to Observable.error instead of escaping the function.
                                    return AvailableResponses.getInstance().getAvailableResponse(
                                            garageVehicle.getVehicleId());
                                }
                                catch (Exception e)
                                {
                                    return Observable.error(e);
                                }
                            }
                        })
                        .subscribe(new ShortObserver<HashMap<DiaxURI, AvailableStatus>>() {
                            @Override
                            public void onError(Throwable e) {
                                // A failed lookup still emits connected value 1, so listeners
                                // learn of the connection whether or not the available responses
                                // arrived.
                                availableRequestPending = false;
                                vehicleConnectionSubject.onNext(new VehicleConnectionEvent(1, vin));
                                Timber.i(e, "DongleLiveDataProvider failed to get available " +
                                                    "responses");
                            }

                            @Override
                            public void onNext(HashMap<DiaxURI, AvailableStatus> blacklistedObject) {
                                availableRequestPending = false;
                                vehicleConnectionSubject.onNext(new VehicleConnectionEvent(1, vin));
                                Timber.d("QQQ setup vehicle connection is connected AvailableResponses %s %s? ",
                                        connected, vin);
                            }
                        });
            }
            else if (!connected)
            {
                // Unsubscribing the running request keeps its callbacks from emitting value 1
                // after this disconnect event.
                if (vinSubscription != null && !vinSubscription.isUnsubscribed())
                {
                    vinSubscription.unsubscribe();
                    vinSubscription = null;
                }
                availableRequestPending = false;
                // reset the response value
                vehicleConnectionSubject.onNext(new VehicleConnectionEvent(0, vin));
                Timber.d("QQQ setup vehicle connection is connected AvailableResponses %s %s? ",
                        connected, vin);
            }
        }
    }

    /**
     * Ident data in order to be read by UI listeners
     *
     * @return {@link Observable<IdentStatus>}
     */
    public Observable<IdentStatus> getIndentEventBus() {
        // A PublishSubject does not replay, so only listeners subscribed at the moment of emission
        // receive an ident status.
        if (identStatusSubject == null)
            identStatusSubject = PublishSubject.create();
        return identStatusSubject.lift(OperatorAsObservable.instance());
    }

    /**
     * Ident statuses as they are published from now on, for screens that wait for the ident of a
     * connected vehicle.
     *
     * @return {@link Observable<IdentStatus>}
     */
    public Observable<IdentStatus> observeIdentStatus() {
        return getIndentEventBus();
    }

    /**
     * Reports a connection to the given garage vehicle, as the dongle does when it reads the VIN
     * of that vehicle (used by the debug buttons of the dashboard).
     *
     * @param vehicle {@link GarageVehicle}
     * @return {@link Observable<String>} with the VIN that the connection was set up for
     */
    public Observable<String> getConnectToVehicle(GarageVehicle vehicle) {
        checkVehicleConnectionStatus();
        setupVehicleConnection(true, vehicle.getVin());
        return Observable.just(vehicle.getVin());
    }

    /**
     * Sets the ident status
     *
     * @param identStatus {@link IdentStatus}
     */
    public void setIndentStatusEvent(IdentStatus identStatus) {
        if (identStatusSubject == null)
            identStatusSubject = PublishSubject.create();
        // A null identStatus fails here with NullPointerException before anything is emitted.
        Timber.d("abc DongleLiveDataProvided setIndentStatusEvent() " + identStatus.name());
        identStatusSubject.onNext(identStatus);
    }

    /**
     * Stores the ident object
     *
     * @param ident {@link Ident}
     */
    public void setIdent(Ident ident) {
        this.ident = ident;
    }

    /**
     * Run ident
     *
     * @param vin {@link String}
     * @return {@link Observable<IdentStatus>} with the status of the ident
     */
    public Observable<IdentStatus> runIndent(String vin) {
        // Creates a fresh Ident for each call. The object stored by setIdent is not used here.
        return new Ident(vin).process();
    }

    /**
     * Exposes the current dongle connection state.
     *
     * @return {@link Observable<DongleConnectionState>}
     */
    public Observable<DongleConnectionState> getConnectionState() {
        if (connectionStateSubject == null)
        {
            connectionStateSubject = BehaviorSubject.create(DongleConnectionState.DISCONNECTED);
        }
        return connectionStateSubject
                .lift(OperatorAsObservable.instance());
    }

    /**
     * Allows the user to update the connection state with the last known state.
     *
     * @param state {@link DongleConnectionState}
     */
    public void setConnectionState(DongleConnectionState state) {
        // The first call creates the subject seeded with this state. Later calls emit to the
        // existing subject.
        if (connectionStateSubject == null)
            connectionStateSubject = BehaviorSubject.create(state);
        else
            connectionStateSubject.onNext(state);
    }
}
