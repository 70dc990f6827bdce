/*
 * Drives the DiaX controller as a lazily created singleton and runs configuration, requests, hold
 * and shutdown as tasks on one background HandlerThread. Incoming values arrive through the
 * dataUpdate callback. It passes each URI and its data to the firmware check used in remote
 * diagnosis, the current BaseDrivingState, the DiaxReader and the recorder. Missing items go to
 * the reader, and a lost interface goes to lostVciProcess subscribers. initDiaX must run before
 * requestFor, stopDiaX, restartDiax or the MAC preference helpers, because it stores the Context
 * and its queued task creates diaxController. askForList limits batches through canReadFromDiaX,
 * which the controller's onIdle callback sets back to true.
 */
package de.velleren.common.library.dongle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.bosch.diax.controller.android.DiaxController;
import com.bosch.diax.controller.android.DiaxService;
import com.bosch.diax.controller.api.IData;
import com.bosch.diax.controller.api.IDataUpdate;
import com.bosch.diax.controller.api.IServiceStatus;
import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.controller.api.UrlDecodeException;
import com.bosch.diax.json.JSONObject;

import de.velleren.common.BuildConfig;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.ManualVinStatusProvider;
import de.velleren.common.library.RecorderProvider;
import de.velleren.common.library.dongle.availablerequest.AvailableResponses;
import de.velleren.common.library.dongle.carconfigstate.DiaxRbkeyManager;
import de.velleren.common.library.dongle.diaxreader.DiaxReader;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.managers.DiaXVersionRemoteDiagnosis;
import de.velleren.common.library.managers.VciFactory;
import de.velleren.common.library.model.prefs.StringPreference;
import de.velleren.common.library.recorder.DiaXRecorder;
import de.velleren.common.library.recorder.RequestBaseRecorder;
import de.velleren.common.library.recorder.ResponseBaseRecorder;
import de.velleren.common.library.tools.rx.ErrorObserver;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import rx.Observable;
import rx.Subscriber;
import rx.internal.operators.OperatorAsObservable;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class DongleMgr {
    public static final boolean IS_DEMO_MODE = false;

    public static boolean IS_DEMO_MODE_GPS = false;

    public static boolean TEST_FLAG_TO_OFF_ENGINE = false;

    public static final int MINIMAL_ENGINE_VALUE_FOR_START_TRIP = 350;

    public static final String DEFAULT_RB_KEY = "OBDII";

    public static double MOCKED_ENGINE_SPEED = 200;

    public static double MOCKED_VEHICLE_SPEED = 0;

    public static double MOCKED_FUEL_LEVEL = 22;

    /**
     * Assigned only in getInstance, so the worker thread and controller it owns last for the rest
     * of the process.
     */
    private static DongleMgr instance;

    /**
     * Receives every update while set; until setBaseDrivingState is called it is null and updates
     * skip it.
     */
    BaseDrivingState baseDrivingState;

    /**
     * Stored by initDiaX before its task is queued; the restart methods, the service checks and
     * the MAC preference helpers all read it, so they rely on initDiaX having run.
     */
    Context ctx;

    /**
     * Created on the worker thread during the first baseDongleConfiguration and reused for every
     * later configuration; requestFor catches the NullPointerException a request throws before
     * that.
     */
    DiaxController diaxController;

    /**
     * Gets true once checkDiaxServicesUntilShutdown sees the service stopped.
     */
    private Subscriber diaxOffSubscriber;

    private String vehicleVin;

    /**
     * Passed to the DiaxController constructor; its lifecycle callbacks only log.
     */
    IServiceStatus status = new IServiceStatus() {
        @Override
        public void onStarted() {
            Timber.d("service onStarted");
        }

        @Override
        public void onActive() {
            Timber.d("service onActivie");
        }

        @Override
        public void onInactive() {
            Timber.d("service onInactive");
        }
    };

    /**
     * Emits true on each lost-VCI callback and is exposed read-only through observLostVci; as a
     * PublishSubject it gives late subscribers no earlier losses.
     */
    PublishSubject<Boolean> lostVciProcess = PublishSubject.create();

    /**
     * Held in memory only, separate from the MAC stored under DongleMACaddr by persistDongleMac.
     */
    private String dongleMAC = null;

    /**
     * Gate for askForList: cleared when a batch is posted and set again only by onIdle, so a batch
     * that arrives while the previous one is pending is dropped, not queued.
     */
    boolean canReadFromDiaX = true;

    DiaxReader reader;

    /**
     * The recorder builds request and response records, and recorderProvider persists them.
     */
    DiaXRecorder recorder;

    RecorderProvider recorderProvider;

    /**
     * Stays empty until a /vci response arrives during remote diagnosis, and keeps its previous
     * value if reading the version fails.
     */
    private String firmwareVersion = "";

    /**
     * Set by the dashboard's debug buttons once a new current mileage has been chosen.
     */
    private boolean checked;

    /**
     * Registered with DiaxController in baseDongleConfiguration; onMissingItem logs the calling
     * thread's name because these callbacks are not tied to handlerDiaX.
     */
    private IDataUpdate dataUpdate = new IDataUpdate() {
        @Override
        public boolean update(String uri, IData data) {
            // Test switch: while set, every update forces the engine manager into the stopped
            // state before anything else is handled.
            if (TEST_FLAG_TO_OFF_ENGINE) {
                engineMgr.forceToEngineStop();
            }

            // The firmware version is read only while remote diagnosis is active;
            // handleDiaXProperties clears that flag when /vci arrives, so later updates skip this
            // step.
            if (DiaXVersionRemoteDiagnosis.getInstance().isInRemoteDiagnosis()) {
                handleDiaXProperties(uri, data);
            }

            if (baseDrivingState != null) {
                baseDrivingState.handleUpdate(uri, data);
            }

            // The reader gets every update, including progress, while the recorder step below
            // skips empty and progress URIs.
            reader.update(uri, data);

            if (!TextUtils.isEmpty(uri) && !"progress".equals(uri)) {
                // saveResponse may return null, and then nothing is persisted; otherwise the save
                // is subscribed with an ErrorObserver that receives any failure.
                ResponseBaseRecorder responseBaseRecorder = recorder.saveResponse(uri, data);
                if (responseBaseRecorder != null) {
                    recorderProvider.saveResponse(responseBaseRecorder)
                            .subscribe(new ErrorObserver("recorder response error"));
                }
            }

            return false;
        }

        @Override
        public void onMissingItem(String uri) {
            Timber.d("MISSING " + uri + " Thread " + Thread.currentThread().getName());
            // A missing item is also recorded, with null data, so the recorded responses include
            // URIs that got no answer.
            reader.missing(DiaxURI.getFromString(uri));

            if (!TextUtils.isEmpty(uri)) {
                ResponseBaseRecorder responseBaseRecorder = recorder.saveResponse(uri, null);
                if (responseBaseRecorder != null) {
                    recorderProvider.saveResponse(responseBaseRecorder)
                            .subscribe(new ErrorObserver("recorder response error"));
                }
            }
        }

        @Override
        public void onIdle() {
            // This is the only place that sets canReadFromDiaX back to true, so askForList sends
            // nothing more until the controller reports idle.
            canReadFromDiaX = true;
        }

        @Override
        public void onLostVci() {
            // Subscribers hear about the loss before the engine is forced to stop.
            lostVciProcess.onNext(true);
            EngineManager.getInstance().forceToEngineStop();
        }

    };

    /**
     * A single worker thread: tasks posted to handlerDiaX run on it one at a time in posting
     * order, so a configuration queued by initDiaX finishes before requests queued after it.
     */
    private HandlerThread handlerThread = new HandlerThread("HandlerThread");

    private Handler handlerDiaX;

    EngineManager engineMgr;

    /**
     * The thread is started before its Looper is read, because getLooper returns null for a thread
     * that was never started.
     */
    private DongleMgr() {
        reader = DiaxReader.getInstance();
        recorder = new DiaXRecorder();
        recorderProvider = new RecorderProvider(VellerenLibrary.getInstance());
        handlerThread.start();
        handlerDiaX = new Handler(handlerThread.getLooper());
        engineMgr = EngineManager.getInstance();
    }

    public static DongleMgr getInstance() {
        if (instance == null) {
            instance = new DongleMgr();
        }
        return instance;
    }

    /**
     * Wraps the subject so callers can subscribe but cannot emit.
     */
    public Observable<Boolean> observLostVci() {
        return lostVciProcess.lift(OperatorAsObservable.instance());
    }

    /**
     * Only a /vci response is handled: it ends remote diagnosis, reads the version string and
     * reports it even when reading failed, in which case the previous value, initially empty, is
     * reported.
     */
    final void handleDiaXProperties(String uri, IData data) {
        if (uri.equals("/vci")) {
            DiaXVersionRemoteDiagnosis.getInstance().setInRemoteDiagnosis(false);
            JSONObject json = data.getJson("/vci");
            try {
                firmwareVersion = json.getString("version");
            } catch (Exception e) {
                Timber.i(e, "DongleMgr wtf crash");
            }
            Timber.d("FIRMWARE " + firmwareVersion);
            DiaXVersionRemoteDiagnosis.getInstance().notifyDiaXVersion(firmwareVersion);
        }
    }

    public void setBaseDrivingState(BaseDrivingState baseDrivingState) {
        this.baseDrivingState = baseDrivingState;
    }

    /**
     * Default start: no VIN from the caller, and the service restarts only if the language or
     * database check asks for it.
     */
    public void initDiaX(Context ctx) {
        initDiaX(ctx, null, false);
    }

    /**
     * Configures DiaX on the handler thread, optionally with a fixed VIN, and requests the
     * engine speed afterwards.
     */
    public void initDiaX(final Context ctx, final String manualVIN,
                         final boolean isDiaxReloadNeeded) {
        this.ctx = ctx;
        handlerDiaX.post(new Runnable() {
            @Override
            public void run() {
                // Configuration and the engine request share one task; requestForEngine queues its
                // request behind it, so that request goes out after configuration is done.
                baseDongleConfiguration(manualVIN, isDiaxReloadNeeded);

                requestForEngine();
            }
        });
    }

    /**
     * Requests the engine speed URI directly, without the availability check and recording that
     * requestFor applies; request failures are only logged.
     */
    public void requestForEngine() {
        handlerDiaX.post(new Runnable() {
            @Override
            public void run() {
                String uri = DiaxURI.ENGINE_SPEED.getUri();
                try {
                    diaxController.request(uri);
                } catch (RequestException | UrlDecodeException e) {
                    Timber.i(e, "requestForEngine");
                }
            }
        });
    }

    /**
     * Queues one task that requests each non-null entry in list order. Example: two calls before
     * onIdle, and only the first list is sent. The catch encloses the whole loop, so an exception
     * that escapes requestFor skips the remaining entries.
     */
    public void askForList(final List<MyAvType> commandList) {
        if (canReadFromDiaX) {
            // Cleared on the caller's thread before posting, so a second call that comes in before
            // the task runs is already rejected.
            canReadFromDiaX = false;
            postRequest(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (commandList != null && !commandList.isEmpty()) {
                            for (int i = 0; i < commandList.size(); i++) {
                                MyAvType commandUri = commandList.get(i);
                                if (commandUri != null) {
                                    requestFor(commandUri);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Timber.i(e, "threading error, lock?");
                    }
                }
            });
        }
    }

    /**
     * Every type except /vci must have a DiaxURI that AvailableResponses allows, while /vci is
     * always sent. If the request throws, the reader gets a missing item for that DiaxURI, the
     * same as when the controller reports one.
     */
    final void requestFor(MyAvType type) {
        String uri = type.getUrl();
        if (!uri.equals("/vci")) {
            if (type.getDiaxUri() == null) {
                Timber.d("DiaXUri is null");
                return;
            }
            if (!AvailableResponses.getInstance().canRequestFor(type.getDiaxUri())) {
                return;
            }
        }
        try {
            diaxController.request(uri);

            // Reached only when request returns without throwing, so failed requests are not
            // recorded.
            RequestBaseRecorder record = recorder.saveRequest(uri);
            recorderProvider.saveRequest(record)
                    .subscribe(new ErrorObserver("recorder request error"));
        } catch (RequestException | UrlDecodeException | NullPointerException e) {
            DiaxURI temp = type.getDiaxUri();
            if (temp != null) {
                reader.missing(temp);
                Timber.d("REQUEST FORCE MISSING " + temp.name() + " thread " + Thread
                        .currentThread().getName());
            }
        }
    }

    private void postRequest(Runnable runnable) {
        handlerDiaX.post(runnable);
    }

    /**
     * Runs on the worker thread. It disconnects the existing controller, builds new extra
     * parameters, connects again and registers the VCI factory. The service is restarted when the
     * caller asks for it or when the language or database check requires it.
     */
    final void baseDongleConfiguration(String manualVin, boolean isDiaxReloadNeeded) {
        if (diaxController == null) {
            diaxController = new DiaxController(dataUpdate, status);
        }
        diaxController.disconnect(ctx, false);

        Properties extraParams = new Properties();
        extraParams.put("dbkey", "YOUR_DIAX_DB_KEY");
        extraParams.put("country", "DE");
        extraParams.put("obdiiusage", true);
        // VIN precedence: a caller-supplied VIN wins. Otherwise the VIN read from
        // ManualVinStatusProvider is used, and only when VinReader.notSupportedAvailable() is
        // false. With neither, no fixedvin is set.
        if (!TextUtils.isEmpty(manualVin)) {
            extraParams.put("fixedvin", manualVin);
        } else if (!VinReader.notSupportedAvailable()) {
            ManualVinStatusProvider manualVinStatusProvider = new ManualVinStatusProvider(
                    VellerenLibrary.getInstance().getContext());
            String manualVinFromMemory = manualVinStatusProvider.readManualVin();
            if (!TextUtils.isEmpty(manualVinFromMemory)) {
                extraParams.put("fixedvin", manualVinFromMemory);
            }
        }

        // A new Properties object replaces the old one each time, so a fixedvin from an earlier
        // configuration is dropped when none applies now.
        diaxController.extraParameters = extraParams;

        diaxController.connect(ctx);

        DiaxController.setVciFactoryClass(ctx, VciFactory.class);
        // setupLanguage may store a new language and setupDatabase queries the database state;
        // each can only switch mustRestartService on, never back off.
        boolean mustRestartService = false;
        mustRestartService = setupLanguage(ctx, mustRestartService);
        mustRestartService = setupDatabase(ctx, mustRestartService);
        if (isDiaxReloadNeeded || mustRestartService) {
            diaxController.restart(ctx);
        }

    }


    /**
     * Compares the stored language with the one resolved from the device locale and, on a
     * mismatch, stores the new one and returns true. Example: the device is French and the stored
     * value is not fr, so fr is stored and a restart follows.
     */
    private boolean setupLanguage(final Context ctx, boolean mustRestartService) {
        String languageFromPreferences = DiaxController.getLanguage(ctx);
        DiaxController.Language languageAndCountry = resolveLocale(ctx.getResources()
                .getConfiguration().locale);
        if (!languageFromPreferences.equals(languageAndCountry.toString())) {
            mustRestartService = true;
            DiaxController.setLanguage(ctx, languageAndCountry);
        }
        return mustRestartService;
    }

    /**
     * Only the language part of the locale counts, so Canadian French also maps to fr. Any
     * language other than English or French, German for example, gets the build-time default.
     */
    private DiaxController.Language resolveLocale(Locale locale) {
        DiaxController.Language languageAndCountry = BuildConfig.language;
        String lang = locale.getLanguage();
        if (Locale.ENGLISH.getLanguage().equals(lang)) {
            Timber.d("English DTC");
            languageAndCountry = DiaxController.Language.en;
        } else if (Locale.FRANCE.getLanguage().equals(lang)) {
            Timber.d("French DTC");
            languageAndCountry = DiaxController.Language.fr;
        }
        return languageAndCountry;
    }


    /**
     * Returns true when the flag was already true or when DiaxRbkeyManager reports that a restart
     * is needed.
     */
    private boolean setupDatabase(final Context ctx, boolean mustRestartService) {
        DiaxRbkeyManager.getCurrentDatabase(ctx);
        if (DiaxRbkeyManager.isRestartNeeded(ctx)) {
            mustRestartService = true;
        }
        return mustRestartService;
    }

    public boolean isDiaXServiceRunning() {
        return DiaxController.isServiceRunning(ctx);
    }

    /**
     * Stops the DiaX service asynchronously; checkDiaxServicesUntilShutdown then checks every
     * 500 ms and notifies once the service is off.
     */
    public void stopDiaX() {
        handlerDiaX.post(new Runnable() {
            @Override
            public void run() {
                // Only this path passes true; baseDongleConfiguration disconnects with false
                // before connecting again.
                diaxController.disconnect(ctx, true);
                notifyObserversThatDiaxIsOff();
            }
        });
    }

    public DiaxController getDiaxController() {
        return diaxController;
    }

    /**
     * Checks after 500 ms whether the DiaX service has stopped.
     */
    public void notifyObserversThatDiaxIsOff() {
        // Delayed post on the worker thread, so the wait does not block it and other queued tasks
        // run in between checks.
        handlerDiaX.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkDiaxServicesUntilShutdown();
            }
        }, 500);
    }

    /**
     * Only one subscriber is kept; a later call replaces the earlier one, and null turns
     * notification off.
     */
    public void setDiaxOffSubscriber(Subscriber diaxOffSubscriber) {
        this.diaxOffSubscriber = diaxOffSubscriber;
    }

    /**
     * Reschedules itself every 500 ms while the service is running, with no limit on attempts,
     * then sends true once it has stopped; with no subscriber set, the stop goes unreported.
     */
    public void checkDiaxServicesUntilShutdown() {
        if (DiaxController.isServiceRunning(ctx)) {
            notifyObserversThatDiaxIsOff();
        } else {
            if (diaxOffSubscriber != null) {
                diaxOffSubscriber.onNext(true);
            }
        }

    }

    /**
     * Reconfigures with isDiaxReloadNeeded set to true, so the service is always restarted, using
     * the Context stored by an earlier initDiaX.
     */
    public void restartDiax() {
        initDiaX(ctx, null, true);
    }

    public void restartDiax(String manualVin) {
        initDiaX(ctx, manualVin, true);
    }

    public String getVehicleVin() {
        return vehicleVin;
    }

    public void setVehicleVin(String vehicleVin) {
        this.vehicleVin = vehicleVin;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDongleMAC() {
        return dongleMAC;
    }

    public void setDongleMAC(String dongleMAC) {
        this.dongleMAC = dongleMAC;
    }

    /**
     * The DongleMACaddr key is shared with getPersistedDongleMac and clearMac.
     */
    public void persistDongleMac(String mac) {
        new StringPreference(AccountManager.getPreferences(ctx), "DongleMACaddr").set(mac);
    }

    private String getPersistedDongleMac() {
        return new StringPreference(AccountManager.getPreferences(ctx), "DongleMACaddr").get();
    }

    public void clearMac() {
        StringPreference stringPreference = new StringPreference(
                AccountManager.getPreferences(ctx), "DongleMACaddr");
        stringPreference.delete();
    }

    /**
     * With the adapter off, returns the saved MAC unchecked. With it on, returns the MAC only if a
     * bonded device has that address, so a never-saved MAC gives null. A missing default adapter
     * raises a NullPointerException here, which also leads to null.
     */
    public String getAvailablePersistedDongleMac() {
        String persistedMac = getPersistedDongleMac();
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        try {
            if (bt.getState() != BluetoothAdapter.STATE_OFF) {
                for (BluetoothDevice bd : bt.getBondedDevices()) {
                    String mac = bd.getAddress();
                    if (mac.equals(persistedMac)) {
                        return persistedMac;
                    }
                }
            } else {
                return persistedMac;
            }
        } catch (NullPointerException e) {
            Timber.i(e, "No adapter available! Most probably app runs on emulator.");
        }
        return null;
    }

    /**
     * Sends the HOLD action on the worker thread and does nothing until both the controller and
     * the context exist.
     */
    public void holdDiaX() {
        handlerDiaX.post(new Runnable() {
            @Override
            public void run() {
                if (diaxController != null && ctx != null) {
                    diaxController.startDiaxService(DiaxService.Action.HOLD.ordinal(), ctx,
                            diaxController.serviceClass);
                }
            }
        });
    }

    /**
     * Calls restart directly on the caller's thread, not through handlerDiaX, so it does not wait
     * behind tasks still queued there.
     */
    public void resumeFromHoldDiaX() {
        if (diaxController != null && ctx != null) {
            Timber.d("zxc restart diax");
            diaxController.restart(ctx);
        }
    }
}
