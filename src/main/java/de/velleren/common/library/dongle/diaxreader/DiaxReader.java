/*
 * Turns raw dongle data entries into typed responses and republishes them on one shared stream. It
 * also starts or stops per-vehicle persistence as a vehicle connects or disconnects. update()
 * looks up the JSON for a known URI key, deserializes it with a Gson configured with custom
 * adapters, and pushes the result into a publish subject; missing() pushes a placeholder for a URI
 * instead. Consumers read a filtered, serialized view that drops items under backpressure. A
 * lazily created single instance watches connection events and attaches a
 * ConnectedCarResponseListener to that view for each connected vehicle found in the garage.
 */
package de.velleren.common.library.dongle.diaxreader;

import android.text.TextUtils;

import com.bosch.diax.controller.api.IData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.managers.services.databaseservice.tables.VehicleStatusDatabaseService;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.model.diax.response.misc.Avs;
import de.velleren.common.library.model.diax.response.misc.AvsDeserializer;
import de.velleren.common.library.model.diax.response.misc.BooleanValue;
import de.velleren.common.library.model.diax.response.misc.BooleanValueDeserializer;
import de.velleren.common.library.model.diax.response.misc.DiaxResponseDeserializer;
import de.velleren.common.library.model.diax.response.misc.DiaxUriDeserializer;
import de.velleren.common.library.model.diax.response.misc.Unit;
import de.velleren.common.library.model.diax.response.misc.UnitDeserializer;
import de.velleren.common.library.model.diax.response.misc.Value;
import de.velleren.common.library.model.diax.response.misc.ValueDeserializer;
import de.velleren.common.library.tools.rx.SubjectObserver;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;
import rx.internal.operators.OperatorAsObservable;
import rx.internal.operators.OperatorOnBackpressureDrop;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class DiaxReader {
    final GarageVehicleProvider garageVehicleProvider;
    @Inject MileageManager mMileageManager;
    ConnectedCarResponseListener connectedCarResponseListener;
    private final PublishSubject<DiaxResponseBase> responseStream;
    private final Observable<DiaxResponseBase> responseStreamOutput;
    private final Gson responseGson;
    private final DongleLiveDataProvider dl;
    private static DiaxReader instance;

    @SuppressWarnings("unchecked")
    private DiaxReader() {

        // Injection has to run first because the connection subscription below calls
        // mMileageManager on disconnect.
        DiaxReaderComponent.Producer.produce(LibraryModule.getInstance()).inject(this);

        // A PublishSubject delivers only items emitted after a subscriber attaches, so a listener
        // created on a later connection never sees earlier responses.
        this.responseStream = PublishSubject.create();
        // The asObservable step hides the subject so callers cannot push into it. serialize orders
        // emissions from concurrent update() calls, the filters remove null responses, and
        // onBackpressureDrop discards items a slow subscriber has not requested instead of
        // signalling an error.
        responseStreamOutput = this.responseStream.lift(OperatorAsObservable.<DiaxResponseBase>instance()).serialize().filter(new Func1<DiaxResponseBase,
                Boolean>() {
            @Override
            public Boolean call(DiaxResponseBase aBoolean) {
                return aBoolean != null;
            }
        }).filter(new Func1<DiaxResponseBase, Boolean>() {
            @Override
            public Boolean call(DiaxResponseBase aBoolean) {
                return aBoolean != null;
            }
        }).serialize().lift(OperatorOnBackpressureDrop.<DiaxResponseBase>instance());
        // The adapter registered for DiaxResponseBase decides which concrete response type
        // update() emits, and the listener's ofType filters depend on that type.
        this.responseGson = new GsonBuilder().registerTypeAdapter(DiaxResponseBase.class, new DiaxResponseDeserializer()).registerTypeAdapter
                (BooleanValue.class, new BooleanValueDeserializer()).registerTypeAdapter(DiaxURI.class, new DiaxUriDeserializer()).registerTypeAdapter
                (Value.class, new ValueDeserializer()).registerTypeAdapter(Unit.class, new UnitDeserializer()).registerTypeAdapter(Avs.class, new
                AvsDeserializer()).create();

        dl = DongleLiveDataProvider.getInstance();
        garageVehicleProvider = GarageVehicleProvider.getInstance();
        dl.checkVehicleConnectionStatus().flatMap(new Func1<VehicleConnectionEvent, Observable<GarageVehicle>>
                () {
            @Override
            public Observable<GarageVehicle> call(VehicleConnectionEvent vehicleConnectionEvent) {
                Observable<GarageVehicle> garageEntryObservable = null;
                // On connect the vehicle is looked up by VIN; if the lookup throws an NPE, which
                // is logged as a missing user entry, the returned observable stays null.
                if (vehicleConnectionEvent.isConnected()) {
                    try {
                        garageEntryObservable = garageVehicleProvider.getGarageVehicleByVin(vehicleConnectionEvent
                                .getVehicleVin());
                    } catch (NullPointerException e) {
                        Timber.d(e, "Npe at start - missing user entry!");
                    }
                } else {
                    // On disconnect mileage tracking stops and the current listener's
                    // subscriptions are cancelled; no garage lookup is made in this case.
                    mMileageManager.disconnect();
                    try {
                        connectedCarResponseListener.close();
                    }
                    catch (Exception e) {
                        // a missing listener is ignored on disconnect
                    }
                }
                return garageEntryObservable;
            }
        }).subscribe(new SubjectObserver<GarageVehicle>("diax Reader car connection status") {
            @Override
            public void onNext(GarageVehicle garageEntry) {
                // Each garage vehicle emitted gets a fresh listener, bound to its vehicle id and
                // to a new status service over the library database.
                if (garageEntry != null) {
                    connectedCarResponseListener = new ConnectedCarResponseListener(getResponseStream(),
                            garageEntry.getVehicleId(), new VehicleStatusDatabaseService(VellerenLibrary
                            .getInstance().getDatabase().getDatabase(), VellerenLibrary.getInstance().getGson()),
                            ErrorProvider.getInstance(), mMileageManager);
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls create only one reader, and with it only one
     * connection subscription.
     */
    public static synchronized DiaxReader getInstance() {
        if (instance == null) {
            instance = new DiaxReader();
        }
        return instance;
    }

    /**
     * Parses the diax response stored for the given uri and emits it on the response stream.
     *
     * @param key       the diax uri
     * @param iDatabase the diax data
     */
    public void update(final String key, final IData iDatabase) {
        // All three checks must pass: a non-empty key, stored JSON for that key, and a key equal
        // to some DiaxURI's URI. For example, "/ecu/OBDII/av/RPM" matches ENGINE_SPEED (prefix
        // "ecu/OBDII/av", id "RPM"); unknown keys are skipped without emitting anything.
        if (!TextUtils.isEmpty(key) && iDatabase.getJson(key) != null && DiaxURI.getFromString(key) != null) {
            try {
                // Parse failures are logged at info level and swallowed, so one bad entry never
                // reaches the subject as an error.
                responseStream.onNext(responseGson.fromJson(iDatabase.getJson(key).toString(), DiaxResponseBase.class));
            } catch (Exception e) {
                Timber.i(e, "DiaxReader");
            }
        }
    }

    /**
     * Emits a missing response for the provided URI.
     *
     * @param uri the missing URI
     */
    public void missing(final DiaxURI uri) {
        // Unlike update(), this does no key checks: the placeholder goes straight into the
        // subject, and the listener's handlers ignore responses whose isMissing() is true.
        this.responseStream.onNext(DiaxResponseDeserializer.createMissing(uri));
    }

    /**
     * @return the diax response stream
     */
    public Observable<DiaxResponseBase> getResponseStream() {
        return this.responseStreamOutput;
    }
}
