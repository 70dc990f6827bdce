/*
 * Wraps a DiaX diagnosis controller and the phone's Bluetooth into RxJava observables that check
 * whether a diagnosis dongle is in range, read a VIN from the vehicle, match that VIN against the
 * user's garage, and read the controller's firmware version. Requests are sent without waiting for
 * an answer: the controller replies through the IDataUpdate callback built in setupInterfaces,
 * which hands progress and property updates to whichever pending subscriber is stored in the three
 * subscriber fields. init must run first, because it builds the controller and applies its
 * configuration; bind and unBind then connect and disconnect it. A shared progress counter, reset
 * by clear before requests, may only rise, and a drop ends the pending subscriber with a
 * connection-problem result.
 */
package de.velleren.common.library.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.bosch.diax.controller.android.DiaxController;
import com.bosch.diax.controller.api.IData;
import com.bosch.diax.controller.api.IDataUpdate;
import com.bosch.diax.controller.api.IServiceStatus;
import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.controller.api.UrlDecodeException;

import de.velleren.common.R;
import de.velleren.common.library.BluetoothProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.tools.rx.SubjectObserver;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

public class RemoteDiagnosisMgr {

  /**
   * A Bluetooth device counts as the dongle only when its name starts with this prefix; the match
   * is case-sensitive.
   */
  private static final String DONGLE_NAME = "Mome";

  /**
   * Requested by getDiaXSoftwareInformation; update callbacks whose path equals this exactly are
   * passed to getDiaXFirmwareInformation.
   */
  public static final String DIAX_PROPERTIES = "/vci";
  /**
   * Requested by getVin; the answer arrives as updates whose path contains "progress", and the VIN
   * is read once the progress value reaches 4.
   */
  public static final String ECU_OBDII_VIN = "/ecu/OBDII/av/RPM";

  Context context;
  /**
   * Built in init from the two callback objects, so setupInterfaces has to run before the
   * constructor call.
   */
  DiaxController diaxController;
  private IDataUpdate dataUpdate;
  private IServiceStatus serviceStatus;
  /**
   * Overwritten on every isConnectedToVehicle call; isDevicePaired reads bluetoothProvider, and
   * findVehicleByVin does nothing while garageVehicleProvider is null.
   */
  public GarageVehicleProvider garageVehicleProvider;
  public BluetoothProvider bluetoothProvider;

  /**
   * Set by checkDongleInRange once a paired dongle is found; findVehicleByVin and
   * notifyConnectionProblem deliver results to it.
   */
  Subscriber<? super DongleCheckResult> dongleCheckResultSubscriber = null;
  /**
   * Set by getVinNumber; while it is non-null, a VIN at progress 4 goes straight to it instead of
   * to the garage lookup.
   */
  Subscriber<? super DongleCheckResult> dongleVINSubscriber = null;
  /**
   * Set by getDiaXSoftwareInformation and served by getDiaXFirmwareInformation, or given "Error"
   * on a connection problem.
   */
  Subscriber<? super String> diaXPropertiesSubscriber = null;

  /**
   * Highest progress value seen since the last clear; -1 lets any first value of 0 or more be
   * accepted.
   */
  private int currentDiaXConnectionStatus = -1;

  /**
   * Order matters: callbacks first, then the controller, then the configuration, which may restart
   * that controller.
   */
  public void init(Context context) {
    this.context = context;
    setupInterfaces();
    diaxController = new DiaxController(dataUpdate, serviceStatus);
    updateControllerConfiguration(context);
  }

  /**
   * The adapter is read on each subscription, not when the observable is built; a device without
   * Bluetooth (null adapter) gives false.
   */
  public Observable<Boolean> isBluetoothEnabled() {
    return Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override public void call(Subscriber<? super Boolean> subscriber) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        subscriber.onNext(adapter != null && adapter.isEnabled());
        subscriber.onCompleted();
      }
    });
  }

  public Observable<Boolean> isGPSEnabled(Context context) {
    // Get a reference to the LocationManager object
    final LocationManager locationManager =
        (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // The LocationManager is fetched at creation, but the GPS provider state is read anew on each
    // subscription.
    return Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override public void call(Subscriber<? super Boolean> subscriber) {
        subscriber.onNext(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        subscriber.onCompleted();
      }
    });
  }

  // TODO: implement
  public Observable<Boolean> isRbKeyAvailable() {
    return Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override public void call(Subscriber<? super Boolean> subscriber) {
        subscriber.onNext(false);
        subscriber.onCompleted();
      }
    });
  }

  // TODO: implement
  public Observable<Boolean> isInternalGPSActivate() {
    return Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override public void call(Subscriber<? super Boolean> subscriber) {
        subscriber.onNext(false);
        subscriber.onCompleted();
      }
    });
  }

  /**
   * Each subscription stores its subscriber as the VIN receiver and sends the request. The VIN
   * later arrives in the message field, or a connection-problem error arrives. A second
   * subscription before the answer replaces the first receiver.
   */
  public Observable<DongleCheckResult> getVinNumber() {
    return Observable.create(new Observable.OnSubscribe<DongleCheckResult>() {
      @Override public void call(Subscriber<? super DongleCheckResult> subscriber) {
        dongleVINSubscriber = subscriber;
        getVin();
      }
    });
  }

  public Observable<String> getDiaXSoftwareInformation() {
    // clear runs when the observable is built, not when it is subscribed to.
    clear();
    return Observable.create(new Observable.OnSubscribe<String>() {
      @Override public void call(Subscriber<? super String> subscriber) {
        // Stored before the request so that an answer arriving quickly already finds its receiver.
        diaXPropertiesSubscriber = subscriber;
        try {
          diaxController.request(DIAX_PROPERTIES);
        } catch (RequestException e) {
          Timber.i(e, "getDiaXSoftwareInformation");
          Log.d("RemoteDiagnosisMgr", "DiaX request error");
        } catch (UrlDecodeException e) {
          Timber.i(e, "getDiaXSoftwareInformation");
          Log.d("RemoteDiagnosisMgr", "DiaX Url decode error");
        }
      }
    });
  }

  /**
   * Stores the providers for later use by isDevicePaired and findVehicleByVin. With Bluetooth off
   * it emits one error result without a vehicle and completes; otherwise it starts the range
   * check.
   */
  public Observable<DongleCheckResult> isConnectedToVehicle(
      final BluetoothProvider bluetoothProvider, GarageVehicleProvider garageVehicleProvider) {
    clear();
    this.bluetoothProvider = bluetoothProvider;
    this.garageVehicleProvider = garageVehicleProvider;
    return Observable.create(new Observable.OnSubscribe<DongleCheckResult>() {
      @Override public void call(Subscriber<? super DongleCheckResult> subscriber) {
        if (!bluetoothProvider.isBluetoothEnabled()) {
          DongleCheckResult result = new DongleCheckResult();
          result.setGarageVehicle(null);
          result.setError(true);
          result.setMsg(context.getString(R.string.library_remote_diagnostic_bt_off));
          subscriber.onNext(result);
          subscriber.onCompleted();
        } else {
          checkDongleInRange(bluetoothProvider, subscriber);
        }
      }
    });
  }

  /**
   * An error from the range check is passed straight on. On success the subscriber becomes the
   * dongle-check receiver and a VIN request is sent, so the final result later comes from
   * findVehicleByVin or notifyConnectionProblem.
   */
  void checkDongleInRange(final BluetoothProvider bluetoothProvider,
      final Subscriber<? super DongleCheckResult> subscriber) {
    SubjectObserver<DongleCheckResult> netSubscriber =
        new SubjectObserver<DongleCheckResult>("checkDongleInRange") {
          @Override public void onNext(DongleCheckResult result) {
            if (result.isError()) {
              subscriber.onNext(result);
            } else {
              dongleCheckResultSubscriber = subscriber;
              getVin();
            }
          }
        };

    isDongleInRange(bluetoothProvider).subscribe(netSubscriber);
  }

  /**
   * Registers the search receiver, keeps discovered devices whose names match, and on completion
   * judges the first match. The receiver is unregistered on both the completion and error paths.
   * An empty list or a discovery error gives an out-of-range error.
   */
  private Observable<DongleCheckResult> isDongleInRange(final BluetoothProvider bluetoothProvider) {
    // Declared outside OnSubscribe, so every subscription to the returned observable shares this
    // list and it is never emptied between them.
    final List<BluetoothDevice> list = new ArrayList<>();

    return Observable.create(new Observable.OnSubscribe<DongleCheckResult>() {
      @Override public void call(final Subscriber<? super DongleCheckResult> subscriber) {
        bluetoothProvider.callRegisterSearchReceiver();
        bluetoothProvider.getDevicesInRange().subscribe(new Subscriber<BluetoothDevice>() {
          @Override public void onCompleted() {
            if (!list.isEmpty()) {
              // Only the first matching device in discovery order is checked; if two dongles are
              // found, the second is ignored.
              BluetoothDevice device = list.get(0);
              DongleCheckResult result = getDongleCheckResult(device);
              subscriber.onNext(result);
            } else {
              DongleCheckResult result = new DongleCheckResult();
              result.setMsg(context.getString(R.string.library_remote_diagnosis_out_of_range));
              result.setError(true);
              result.setGarageVehicle(null);
              subscriber.onNext(result);
            }
            bluetoothProvider.callUnregisterSearchReceiver();
          }

          @Override public void onError(Throwable e) {
            Timber.i(e, "getDevicesInRange");
            bluetoothProvider.callUnregisterSearchReceiver();
            DongleCheckResult result = new DongleCheckResult();
            result.setMsg(context.getString(R.string.library_remote_diagnosis_out_of_range));
            result.setError(true);
            result.setGarageVehicle(null);
            subscriber.onNext(result);
          }

          @Override public void onNext(BluetoothDevice bluetoothDevice) {
            if (isDeviceDongle(bluetoothDevice)) {
              list.add(bluetoothDevice);
            }
          }
        });
      }
    });
  }

  /**
   * Pairing alone decides the result: unpaired gives an error with the out-of-range message,
   * paired gives success with the start-VIN-check message. The vehicle stays null at this stage.
   */
  DongleCheckResult getDongleCheckResult(BluetoothDevice device) {
    boolean pairState = isDevicePaired(device);

    DongleCheckResult dongleCheckResult = new DongleCheckResult();
    dongleCheckResult.setGarageVehicle(null);

    dongleCheckResult.setError(!pairState);

    if (!pairState) {
      dongleCheckResult.setMsg(context.getString(R.string.library_remote_diagnosis_out_of_range));
    } else {
      dongleCheckResult.setMsg(
          context.getString(R.string.library_remote_diagnosis_start_check_vin));
    }

    return dongleCheckResult;
  }

  void getVin() {
    // Resetting the counter keeps progress values from an earlier request from counting as a drop
    // in this one.
    clear();
    try {
      diaxController.request(ECU_OBDII_VIN);
    } catch (RequestException e) {
      Timber.i(e, "getVin");
      Log.d("RemoteDiagnosisMgr", "DiaX request error");
    } catch (UrlDecodeException e) {
      Timber.i(e, "getVin");
      Log.d("RemoteDiagnosisMgr", "DiaX Url Decode error");
    }
  }

  private void setupInterfaces() {
    serviceStatus = new IServiceStatus() {
      @Override public void onStarted() {
      }

      @Override public void onActive() {
      }

      @Override public void onInactive() {
      }
    };

    dataUpdate = new IDataUpdate() {
      // Paths containing "progress" feed the order check and, at value 4, deliver the VIN; only
      // the exact DIAX_PROPERTIES path delivers firmware data. Every path returns false.
      @Override public boolean update(String path, IData value) {
        if (path.contains("progress")) {
          Integer progress = value.getInteger(path);
          if (progress != null) {
            // The order check runs before the VIN branch, so a drop is reported before value 4 is
            // handled.
            checkConnection(progress);
          }
          if (progress != null && progress == 4) {
            String vin = value.getString("vin");

            if (dongleVINSubscriber != null) {
              // getVinNumber scenario
              // DongleCheckResult is used as a VIN container
              DongleCheckResult dongleCheckResult = new DongleCheckResult();
              dongleCheckResult.setMsg(vin);
              dongleCheckResult.setError(false);
              dongleVINSubscriber.onNext(dongleCheckResult);
              dongleVINSubscriber.onCompleted();
              // Cleared after completion, so a later progress value of 4 goes to the garage lookup
              // instead.
              dongleVINSubscriber = null;
            } else {
              // isConnectedToVehicle scenario
              findVehicleByVin(vin);
            }
          }
        } else if (path.equals(DIAX_PROPERTIES)) {
          getDiaXFirmwareInformation(value);
        }
        return false;
      }

      @Override public void onMissingItem(String key) {
      }

      @Override public void onIdle() {
      }

      @Override public void onLostVci() {
      }
    };
  }

  /**
   * Check the order of the progress values continuously
   */
  void checkConnection(Integer progress) {
    // Equal values are accepted: 2 followed by 2 keeps the status at 2, while 3 followed by 1
    // reports a problem and leaves the status at 3 until clear.
    if (progress >= this.currentDiaXConnectionStatus) {
      this.currentDiaXConnectionStatus = progress;
    } else {
      notifyConnectionProblem();
    }
  }

  /**
   * Only the first non-null subscriber, in the order VIN, dongle check, properties, gets the
   * error. It is completed, unsubscribed and cleared, so later updates skip it.
   */
  private void notifyConnectionProblem() {
    DongleCheckResult dongleCheckResult = new DongleCheckResult();
    dongleCheckResult.setError(true);
    dongleCheckResult.setMsg(context.getString(R.string.library_remote_diagnosis_connection_problem));
    if (dongleVINSubscriber != null) {
      dongleVINSubscriber.onNext(dongleCheckResult);
      dongleVINSubscriber.onCompleted();
      dongleVINSubscriber.unsubscribe();
      dongleVINSubscriber = null;
    } else if (dongleCheckResultSubscriber != null) {
      dongleCheckResultSubscriber.onNext(dongleCheckResult);
      dongleCheckResultSubscriber.onCompleted();
      dongleCheckResultSubscriber.unsubscribe();
      dongleCheckResultSubscriber = null;
    } else if (diaXPropertiesSubscriber != null) {
      // The properties subscriber takes Strings, so it receives the literal "Error" instead of a
      // DongleCheckResult.
      diaXPropertiesSubscriber.onNext("Error");
      diaXPropertiesSubscriber.onCompleted();
      diaXPropertiesSubscriber.unsubscribe();
      diaXPropertiesSubscriber = null;
    }
  }

  /**
   * Reads the "version" field of the JSON object stored under DIAX_PROPERTIES, then emits it and
   * completes if a properties subscriber is waiting.
   */
  void getDiaXFirmwareInformation(IData value) {

    String diaXFirmwareVersion =
        value.getJson(RemoteDiagnosisMgr.DIAX_PROPERTIES).getString("version");
    if (diaXPropertiesSubscriber != null) {
      diaXPropertiesSubscriber.onNext(diaXFirmwareVersion);
      diaXPropertiesSubscriber.onCompleted();
    }
  }

  /**
   * Does nothing when the provider is unset or the VIN is null. Otherwise it loads the garage and
   * compares the VIN case-sensitively with each vehicle. The first match gives success with that
   * vehicle, no match gives car-not-found, and a null garage or vehicle list emits nothing.
   */
  void findVehicleByVin(final String vin) {

    // TODO is garageVehicleProvider initialized be a valid way?
    if (garageVehicleProvider != null && vin != null) {

      SubjectObserver<Garage> listener = new SubjectObserver<Garage>("findVehicleByVin") {

        @Override public void onNext(Garage garage) {

          if (garage != null && garage.getVehicles() != null) {
            boolean found = false;
            for (GarageVehicle garageVehicle : garage.getVehicles()) {
              String currentVin = garageVehicle.getVin();
              if (vin.equals(currentVin)) {
                found = true;
                DongleCheckResult dongleCheckResult = new DongleCheckResult();
                dongleCheckResult.setGarageVehicle(garageVehicle);

                if (garageVehicle == null) {
                  dongleCheckResult.setError(true);
                  dongleCheckResult.setMsg(
                      context.getString(R.string.library_remote_diagnosis_car_not_found));
                } else {
                  dongleCheckResult.setError(false);
                  dongleCheckResult.setMsg(
                      context.getString(R.string.library_remote_diagnosis_find_car_ok));
                }

                // The dongle-check subscriber is given a value here but is neither completed nor
                // cleared.
                if (dongleCheckResultSubscriber != null) {
                  dongleCheckResultSubscriber.onNext(dongleCheckResult);
                }
                break;
              }
            }
            if (!found && dongleCheckResultSubscriber != null) {
              DongleCheckResult dongleCheckResult = new DongleCheckResult();
              dongleCheckResult.setGarageVehicle(null);
              dongleCheckResult.setError(true);
              dongleCheckResult.setMsg(
                  context.getString(R.string.library_remote_diagnosis_car_not_found));
              dongleCheckResultSubscriber.onNext(dongleCheckResult);
            }
          }
        }
      };
      garageVehicleProvider.getGarage().subscribe(listener);
    }
  }

  /**
   * The VCI factory, language and database filter are each rewritten only when they differ. One
   * restart at the end covers all changes, which is why this runs after the controller is built.
   */
  private void updateControllerConfiguration(Context context) {
    boolean restart = false;
    // 3 is the id of the VCI factory used here
    if (DiaxController.getVciId(context) != 3) {
      restart = true;
      DiaxController.setVciFactoryClass(context, VciFactory.class);
    }
    // The flag goes in and comes back out, so once true it stays true through the later checks.
    restart = setupLanguage(context, restart);
    restart = setupDatabase(context, restart);
    if (restart) {
      diaxController.restart(context);
    }
  }

  /**
   * A null device or a null name gives false, so unnamed devices found during discovery are
   * skipped.
   */
  boolean isDeviceDongle(BluetoothDevice device) {
    return device != null && device.getName() != null && device.getName().startsWith(DONGLE_NAME);
  }

  private boolean isDevicePaired(BluetoothDevice device) {
    return bluetoothProvider.isDevicePaired(device);
  }

  private void clear() {
    this.currentDiaXConnectionStatus = -1;
  }

  public void bind() {
    diaxController.connect(context);
  }

  public void unBind() {
    diaxController.disconnect(context, true);
  }

  /**
   * A null current filter counts as changed, so the expected filter is written whenever none is
   * set yet.
   */
  private boolean setupDatabase(Context context, boolean restart) {
    Boolean changed = true;
    String expectedFilter = "ren3760.sqlite";
    String currentFilter = DiaxController.getDatabaseFilter(context);

    if (currentFilter != null) {
      changed = !currentFilter.equals(expectedFilter);
    }

    if (changed) {
      restart = true;
      DiaxController.setDatabaseFilter(context, expectedFilter, null);
    }
    return restart;
  }

  private boolean setupLanguage(Context context, boolean restart) {
    // Any language other than English causes English to be set and requests a restart.
    Boolean changed = !DiaxController.getLanguage(context)
        .equals(DiaxController.Language.en.toString());

    if (changed) {
      restart = true;
      DiaxController.setLanguage(context, DiaxController.Language.en);
    }
    return restart;
  }
}
