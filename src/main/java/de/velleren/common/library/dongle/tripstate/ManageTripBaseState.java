/*
 * Drives trip recording by swapping an inner state object (not set up, started, stopped) as two
 * inputs change: the cached engine state and the VIN passed to setVehicleStatus. Each input change
 * runs resolveTripState. With the engine off or no VIN, a running trip is finished and replaced by
 * a stop state. With the engine on, it reads fault codes, looks up the connected garage vehicle
 * and stores the codes, then either starts a trip at once or asks the UI whether to continue the
 * last one. The continue answer arrives through a subscriber handed to the library singleton. UI
 * callbacks are plain Subscribers set from outside, and they are skipped while unset or
 * unsubscribed.
 */
package de.velleren.common.library.dongle.tripstate;

import com.bosch.diax.controller.api.IData;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.CostProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.EngineManager;
import de.velleren.common.library.dongle.EngineState;
import de.velleren.common.library.dongle.IConnectedVellerenBaseState;
import de.velleren.common.library.dongle.IVehicleEngineStatus;
import de.velleren.common.library.dongle.ContinueTripResolver;
import de.velleren.common.library.dongle.availablerequest.CheckDTC;
import de.velleren.common.library.dongle.dtc.DtcHandler;
import de.velleren.common.library.dongle.requests.EngineAndVehicleSpeedCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.managers.TripCollectionManager;
import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.dongle.DtcDiax;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.common.library.tools.rx.SubjectObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class ManageTripBaseState implements IConnectedVellerenBaseState {

  /**
   * Built and used only in the constructor, to inject mMileageManager.
   */
  private TripStateComponent component = null;
  private EngineManager engineManager = EngineManager.getInstance();
  /**
   * Current inner state. It starts as TripNotSetUpState and is swapped through
   * setiTripInsideState, which closes the one it replaces.
   */
  IManageTripInsideState iTripInsideState;
  @Inject MileageManager mMileageManager;

  TripDataProvider tripDataProvider;
  GarageVehicleProvider garageVehicleProvider;
  CostProvider costProvider;
  AccountDataProvider accountDataProvider;
  ErrorProvider errorProvider;
  TripCollectionManager mTripCollectionManager;

  /**
   * Created in the constructor; getLiveTripStream recreates it if it is null.
   */
  private PublishSubject<Trip> liveTripSubject;

  /**
   * Set by setVehicleStatus. resolveTripState treats null like the engine being off.
   */
  private String vin;

  /**
   * UI subscriber that receives the canContinue flag; it stays null until
   * setContinueActivitySubscriber is called.
   */
  private Subscriber showContinueSubs;

  /**
   * Receives lists of the vehicle's current errors. While it is unset, those lists are dropped.
   */
  Subscriber showDTCNotificationSubscriber;

  IVehicleEngineStatus iEngineStatusReceiver;
  /**
   * Latest value from the EngineManager cached stream; it stays null until that stream first
   * emits.
   */
  EngineState mEngineState;
  /**
   * Vehicle from the last lookup in resolveTripState. The continue answer uses it to start a trip,
   * and it may still be null then.
   */
  GarageVehicle garageVehicle;

  /**
   * Injection comes first so mMileageManager is present. The providers are created before the
   * engine subscription because that subscription's callback runs resolveTripState, which uses
   * them.
   */
  public ManageTripBaseState(RequestLoopManager requestLoopManager) {
    if (component == null) {
      component = TripStateComponent.Producer.produce(LibraryModule.getInstance());
      component.inject(this);
    }
    Timber.d("MULTI MULTI MULTI ManageTripBaseSTate counter");
    requestLoopManager.setUp(new EngineAndVehicleSpeedCommand());
    TripNotSetUpState notSetUpState = new TripNotSetUpState();
    iTripInsideState = notSetUpState;
    notSetUpState.init(this);
    // Each provider is built on the library singleton, and the trip collection manager shares
    // accountDataProvider.
    tripDataProvider = new TripDataProvider(VellerenLibrary.getInstance());
    garageVehicleProvider = GarageVehicleProvider.getInstance();
    costProvider = new CostProvider(VellerenLibrary.getInstance());
    accountDataProvider = new AccountDataProvider(VellerenLibrary.getInstance());
    errorProvider = new ErrorProvider(VellerenLibrary.getInstance());
    mTripCollectionManager =
        new TripCollectionManager(VellerenLibrary.getInstance().getContext(), accountDataProvider);

    liveTripSubject = PublishSubject.create();
    registerContinueResponseSubscriber();

    engineManager
        .getCachedEngineState()
        .subscribe(
            new SubjectObserver<EngineState>(
                "ManageTripBaseState getCachedEngineState() error") {
              @Override
              public void onNext(EngineState engineState) {
                Timber.d("ManageTripBaseState getCachedEngineState() onNext engineState: " + engineState);
                mEngineState = engineState;
                // Each emission from the engine stream re-evaluates the trip state.
                resolveTripState();
              }
            });
  }

  /**
   * Ignored; this state does not react to keyed responses.
   */
  @Override
  public void handleKeyBase(String key, IData response) {
    // do nothing
  }

  /**
   * Ignored; this state does not chain to a next base state.
   */
  @Override
  public void setNextBaseState(IConnectedVellerenBaseState nextState) {
    // do nothing
  }

  /**
   * A null VIN ends a running trip. A non-null VIN with the engine on starts the fault-code and
   * vehicle lookup.
   */
  @Override
  public void setVehicleStatus(String vin) {
    Timber.d("abc setVehicleStatus with vin " + vin);
    this.vin = vin;
    resolveTripState();
  }

  /**
   * Expects mEngineState to be set already, which happens when the engine stream emits.
   */
  final void resolveTripState() {
    boolean engineOn = mEngineState.isEngineOn();

    // With the engine off or no VIN, only a started trip needs ending; any other inner state is
    // left unchanged.
    if (!engineOn || vin == null) {
      IManageTripInsideState tripInsideState = getiTripInsideState();
      if (tripInsideState instanceof TripIsStartState) {
        // Runs in order: update the trip, add the last distance, stop tracking, save the final
        // sample, then switch to a stop state keyed by the trip UUID. An exception skips the
        // remaining steps and is only logged, so the started state stays current.
        try {
          TripIsStartState tripIsStartState = (TripIsStartState) tripInsideState;
          tripIsStartState.updateTrip();
          tripIsStartState.addLastDistance();
          tripIsStartState.stopTracking();
          tripIsStartState.saveLastTripSample();
          setiTripInsideState(new TripIsStopState(this, tripIsStartState.getTripUUID()));
        } catch (Exception e) {
          Timber.i(e, "ManageTripBaseState on trip complete");
        }
      }
    } else {
      // While a fault-code check is already running, the whole chain is skipped, so overlapping
      // triggers do not start a second lookup.
      if (!CheckDTC.getInstance().isInProcess()) {
        CheckDTC.getInstance()
            .checkDTC()
            .flatMap(
                new Func1<DiaxResponse.DTC, Observable<ArrayList<DtcDiax>>>() {
                  @Override
                  public Observable<ArrayList<DtcDiax>> call(DiaxResponse.DTC dtc) {
                    // A null response becomes a null list, which skips storing later but still
                    // lets the vehicle lookup run.
                    if (dtc == null) {
                      return Observable.just((ArrayList<DtcDiax>) null);
                    }
                    return Observable.just(new ArrayList<>(Arrays.asList(dtc.getDtcs())));
                  }
                })
            .flatMap(
                new Func1<ArrayList<DtcDiax>, Observable<GarageVehicle>>() {
                  @Override
                  public Observable<GarageVehicle> call(final ArrayList<DtcDiax> dtcDiaxes) {
                    // A lookup error becomes a null vehicle, so the chain still reaches onNext and
                    // logs the missing vehicle instead of failing.
                    return getGarageVehicle()
                        .onErrorReturn(
                            new Func1<Throwable, GarageVehicle>() {
                              @Override
                              public GarageVehicle call(Throwable throwable) {
                                Timber.i(throwable, "ManageTripBaseState");
                                return null;
                              }
                            })
                        .flatMap(
                            new Func1<GarageVehicle, Observable<GarageVehicle>>() {
                              @Override
                              public Observable<GarageVehicle> call(final GarageVehicle vehicle) {
                                // Storing needs both codes and a vehicle. Otherwise the vehicle,
                                // which may be null, passes through unchanged.
                                if (dtcDiaxes == null || vehicle == null) {
                                  return Observable.just(vehicle);
                                }

                                // The store result is ignored; the map forwards the vehicle for
                                // each item that storing emits.
                                return DtcHandler.storeDtc(
                                        dtcDiaxes,
                                        vehicle.getVehicleId(),
                                        errorProvider,
                                        mMileageManager,
                                        accountDataProvider)
                                    .map(
                                        new Func1<Boolean, GarageVehicle>() {
                                          @Override
                                          public GarageVehicle call(Boolean aBoolean) {
                                            return vehicle;
                                          }
                                        });
                              }
                            });
                  }
                })
            .subscribe(
                new SubjectObserver<GarageVehicle>("getting car by vin failed") {
                  @Override
                  public void onNext(GarageVehicle garageVehicle) {
                    Timber.d("resolveTripState - canContinue check");
                    // The inner state is read when the chain finishes, not when resolveTripState
                    // began. A trip started in between therefore suppresses the prompt.
                    IManageTripInsideState tripInsideState = getiTripInsideState();
                    ContinueTripResolver continueTripResolver =
                        new ContinueTripResolver(tripDataProvider);

                    if (garageVehicle == null) {
                      Timber.d(
                          "ManageTripBaseState There is no garage vehicle for provided vin. (null) Maybe car was deleted? Can't continue and can't start new trip");
                    } else {
                      // The user id is set only when a current user is known, while the vehicle id
                      // is set on every run.
                      AccountBase accountBase = accountDataProvider.getCurrentUserQuick();

                      if (accountBase != null) {
                        mTripCollectionManager.setUserId(accountBase.getUserId());
                      }
                      mTripCollectionManager.setVehicleId(garageVehicle.getVehicleId());

                      // canContinue is computed and garageVehicle is stored even when a trip is
                      // already running.
                      boolean canContinue =
                          continueTripResolver.canContinueLastTrip(garageVehicle.getVehicleId());
                      ManageTripBaseState.this.garageVehicle = garageVehicle;
                      // While a trip is already started, no prompt is sent and no new trip is
                      // created; only the error lookup below runs.
                      if (!(tripInsideState instanceof TripIsStartState)) {
                        // When not logged in, neither the prompt nor the automatic start happens.
                        if (accountDataProvider.getPersistedCredentials().isLoggedSuccessfuly()) {
                          sendShowContinueActivity(canContinue);
                          // If the last trip cannot be continued, a new trip starts at once with
                          // false as the last argument. Otherwise the start waits for the continue
                          // answer. The engine and the VIN are checked again because they can
                          // change while the chain above runs (a failed ident clears the VIN).
                          if (!canContinue && mEngineState.isEngineOn() && vin != null) {
                            Timber.d("vin continue Trip Resolver start trip, engine is " + mEngineState);
                            setiTripInsideState(
                                new TripIsStartState(
                                    garageVehicle,
                                    ManageTripBaseState.this,
                                    mTripCollectionManager,
                                    tripDataProvider,
                                    costProvider,
                                    accountDataProvider,
                                    errorProvider,
                                    false));
                          }
                        }
                      }
                      // Runs for every vehicle found, whatever the trip state, and pushes the
                      // current errors to the notification subscriber.
                      errorProvider
                          .getErrorsActualForVehicle(garageVehicle.getVehicleId())
                          .subscribe(
                              new ShortObserver<List<de.velleren.common.library.model.carhealth.Error>>() {
                                @Override
                                public void onError(Throwable e) {
                                  Timber.d(
                                      "ManageTripBaseState, DTCNotificationSubscriber onError() " + e.getMessage());
                                }

                                @Override
                                public void onNext(List<de.velleren.common.library.model.carhealth.Error> errors) {
                                  Timber.d(
                                      "ManageTripBaseState, DTCNotificationSubscriber onNext() " + errors);
                                  if (errors != null) {
                                    showDTCNotification(showDTCNotificationSubscriber, errors);
                                  }
                                }
                              });
                    }
                  }
                });
      }
    }
  }

  /**
   * Drops the list when no subscriber is set or the subscriber has unsubscribed.
   */
  static void showDTCNotification(Subscriber notificationSub, List<de.velleren.common.library.model.carhealth.Error> errors) {
    if (notificationSub != null && !notificationSub.isUnsubscribed()) {
      notificationSub.onNext(errors);
    }
  }

  public IManageTripInsideState getiTripInsideState() {
    return iTripInsideState;
  }

  /**
   * Closes the old state only when a different object is passed in. A close failure is logged, and
   * the swap still happens.
   */
  public void setiTripInsideState(IManageTripInsideState iTripInsideState) {
    if (this.iTripInsideState != iTripInsideState) {
      try {
        this.iTripInsideState.close();
      } catch (IOException e) {
        Timber.i(e, "ManageTripBaseState setiTripInsideState can't be closed");
      }
    }
    this.iTripInsideState = iTripInsideState;
  }

  public void setIengineStatusReceiver(IVehicleEngineStatus iEngineStatusReceiver) {
    this.iEngineStatusReceiver = iEngineStatusReceiver;
  }

  /**
   * Sends the flag only while the UI subscriber is set and subscribed; otherwise the flag is
   * dropped.
   */
  final void sendShowContinueActivity(boolean canContinue) {
    if (showContinueSubs != null && !showContinueSubs.isUnsubscribed()) {
      showContinueSubs.onNext(canContinue);
    }
  }

  public TripDataProvider getTripDataProvider() {
    return tripDataProvider;
  }

  @Override
  public String toString() {
    return "TAG";
  }

  /**
   * Every caller gets the same subject until it is replaced.
   */
  public PublishSubject<Trip> getLiveTripStream() {
    if (liveTripSubject == null) {
      liveTripSubject = PublishSubject.create();
    }
    return liveTripSubject;
  }

  public void setContinueActivitySubscriber(Subscriber showContinue) {
    showContinueSubs = showContinue;
  }

  public void setShowDTCNotificationSubscriber(Subscriber showContinue) {
    showDTCNotificationSubscriber = showContinue;
  }

  /**
   * The subscriber is handed to VellerenLibrary, which delivers the continue answer. That Boolean
   * becomes the last TripIsStartState argument. A trip starts only if the engine is still on when
   * the answer arrives. It uses the vehicle stored by resolveTripState, which is null if none was
   * found yet.
   */
  private void registerContinueResponseSubscriber() {
    // Registered once per instance, from the constructor. The library keeps the raw subscriber, so
    // each answer it emits goes through onNext below.
    Observable.create(
            new Observable.OnSubscribe<Boolean>() {
              @Override
              public void call(Subscriber<? super Boolean> subscriber) {
                VellerenLibrary.getInstance().setContinueResponse(subscriber);
              }
            })
        .subscribe(
            new SubjectObserver<Boolean>(
                "ManageTripBaseState registerContinueResponseSubscriber()") {
              @Override
              public void onNext(Boolean response) {
                Timber.d("vin setiTripInsideState in registerContinueResponseSubscriber engine state is " + mEngineState);

                // mEngineState is checked for null because an answer can arrive before the first
                // engine state. An answer that arrives while the engine is off is dropped.
                if (mEngineState != null && mEngineState.isEngineOn()) {
                  setiTripInsideState(
                      new TripIsStartState(
                          garageVehicle,
                          ManageTripBaseState.this,
                          mTripCollectionManager,
                          tripDataProvider,
                          costProvider,
                          accountDataProvider,
                          errorProvider,
                          response));
                  // This path notifies the engine receiver, while the automatic start in
                  // resolveTripState does not call it.
                  if (iEngineStatusReceiver != null) {
                    iEngineStatusReceiver.engineIsON();
                  }
                }
              }
            });
  }

  /**
   * Filters out connection events that are disconnected or lack a VIN, so nothing is emitted until
   * a connected VIN arrives. For each remaining event, it looks up the garage vehicle by VIN. A
   * missing, unconnected or deleted vehicle is mapped to null rather than an error.
   */
  final Observable<GarageVehicle> getGarageVehicle() {
    return DongleLiveDataProvider.getInstance()
        .checkVehicleConnectionStatus()
        .filter(
            new Func1<VehicleConnectionEvent, Boolean>() {
              @Override
              public Boolean call(VehicleConnectionEvent vehicleConnectionEvent) {
                return vehicleConnectionEvent.isConnected()
                    && vehicleConnectionEvent.getVehicleVin() != null;
              }
            })
        .flatMap(
            new Func1<VehicleConnectionEvent, Observable<GarageVehicle>>() {
              @Override
              public Observable<GarageVehicle> call(VehicleConnectionEvent vehicleConnectionEvent) {
                return garageVehicleProvider.getGarageVehicleByVin(vehicleConnectionEvent.getVehicleVin());
              }
            })
        .map(
            new Func1<GarageVehicle, GarageVehicle>() {
              @Override
              public GarageVehicle call(GarageVehicle garageVehicle) {
                if (garageVehicle == null
                    || garageVehicle.getConnectedVehicle() == null
                    || garageVehicle.getConnectedVehicle().isDeleted()) {
                  return null;
                }
                return garageVehicle;
              }
            });
  }
}
