package de.velleren.common.library.dongle;

import android.os.Handler;
import android.os.Looper;

import com.bosch.diax.controller.api.IData;
import com.bosch.diax.json.JSONObject;

import de.velleren.common.library.dongle.diaxreader.DiaxReader;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.managers.DiaXVersionRemoteDiagnosis;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.model.diax.response.misc.Unit;
import de.velleren.connected.TestConnectedApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Subscription;
import rx.functions.Action1;

import stubs.dongle.StandInCar;
import stubs.dongle.StandInVciFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The diagnostic engine's jobs through the app's own path: the app's start calls DongleMgr.initDiaX,
 * which starts the engine's data service through DiaxController; the host names the stand-in
 * dongle's VCI factory and the app restarts the service; the engine connects the VCI, reads the VIN
 * over OBD2 and answers the library's requests, which reach it as IData updates and, parsed, on
 * DiaxReader's response stream.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaxEngineJobsTest {

    private final Map<String, JSONObject> answers = new ConcurrentHashMap<>();
    private final List<DiaxResponseBase> responses = new CopyOnWriteArrayList<>();
    private volatile String vin;
    private volatile int progress;
    private DongleMgr dongleMgr;
    private Subscription subscription;
    private StandInCar car;
    private Set<Thread> earlierEngines;

    @Before
    public void startEngineOnStandIn() throws Exception {
        // other tests' apps may have left their engines running
        earlierEngines = engineThreads();
        car = new StandInCar();
        car.addStoredCode("P0301");
        StandInVciFactory.setCar(car);
        dongleMgr = DongleMgr.getInstance();
        dongleMgr.setBaseDrivingState(new BaseDrivingState() {
            @Override
            public void handleUpdate(String key, IData data) {
                if ("progress".equals(key)) {
                    progress = data.getInteger("progress");
                    vin = VinReader.getVin(data);
                } else if (key != null && data.getJson(key) != null) {
                    answers.put(key, data.getJson(key));
                }
            }
        });
        subscription = DiaxReader.getInstance().getResponseStream().subscribe(new Action1<DiaxResponseBase>() {
            @Override
            public void call(DiaxResponseBase response) {
                responses.add(response);
            }
        });
        // the app's own start (ConnectedApplication, DongleService) has called initDiaX
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dongleMgr.getDiaxController() != null;
            }
        });
        Looper diaxLooper = dongleMgr.getDiaxController().getLooper();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(diaxLooper).idle();
        }
        // the host's part: the stand-in device in place of the Bluetooth dongle, for every start
        TestConnectedApplication.vciFactoryInPlace = StandInVciFactory.class.getName();
        dongleMgr.resumeFromHoldDiaX();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress >= IData.PROGRESS_STATE.IDLE.ordinal() && vin != null;
            }
        });
    }

    @After
    public void stopEngine() throws Exception {
        TestConnectedApplication.vciFactoryInPlace = null;
        subscription.unsubscribe();
        dongleMgr.stopDiaX();
        // the data service ends its engine thread when the app deregisters with shutdown
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return earlierEngines.containsAll(engineThreads());
            }
        });
    }

    @Test
    public void connectsToTheVehicleAndReadsItsVin() throws Exception {
        assertEquals(car.getVin(), vin);
        // the first request to the car's control unit connects its logical link
        request(DiaxURI.ENGINE_SPEED.getUri());
        assertEquals(IData.PROGRESS_STATE.ECUCONNECTED.ordinal(), progress);
        JSONObject vci = request("/vci");
        // the dongle's software id 04 08 00, as the library reads it for the firmware update
        assertEquals("4.8.0", DiaXVersionRemoteDiagnosis.parseVersion(vci.getString("version"))[1]);
    }

    @Test
    public void readsLiveValues() throws Exception {
        car.setEngineSpeed(2400);
        car.setSpeed(87);
        car.setFuelLevel(40.0);
        car.setOdometer(52000.0);
        car.setVoltage(12.6);
        assertEquals(2400.0, response(DiaxURI.ENGINE_SPEED, DiaxResponse.RPM.class).getValue(), 1.0);
        assertEquals(87.0, response(DiaxURI.VEHICLE_SPEED, DiaxResponse.VehicleSpeed.class).getValue(), 1.0);
        assertEquals(40.0, response(DiaxURI.FUEL_LEVEL_PERCENT, DiaxResponse.FuelLevelPercent.class).getValue(), 0.5);
        // the library keeps the mileage in metres, from the unit the content database gives
        DiaxResponse.Mileage mileage = response(DiaxURI.MILEAGE, DiaxResponse.Mileage.class);
        assertEquals(Unit.KILOMETERS, mileage.getUnit());
        assertEquals(52000.0 * 1000, mileage.getValue(), 1.0);
        assertEquals(12.6, response(DiaxURI.BATTERY_VOLTAGE, DiaxResponse.Battery.class).getValue(), 0.01);
    }

    @Test
    public void readsFaultCodes() throws Exception {
        DiaxResponse.DTC dtcs = response(DiaxURI.DTC, DiaxResponse.DTC.class);
        // the stored code, and the same code as permanent
        assertEquals(2, dtcs.getDtcs().length);
        assertEquals("P0301", dtcs.getDtcs()[0].getCode());
        assertEquals("P0301", dtcs.getDtcs()[1].getCode());
        // the texts of the content database
        assertEquals("Stored", dtcs.getDtcs()[0].getStatus());
        assertEquals("Permanent", dtcs.getDtcs()[1].getStatus());
        assertEquals("Cylinder 1 misfire detected", dtcs.getDtcs()[0].getErrorpath());
    }

    @Test
    public void clearsFaultCodes() throws Exception {
        String clear = request(DiaxURI.DTC.getUri()).getString("uuidlink");
        assertEquals("ok", request(clear).getString("result"));
        assertTrue(car.getStoredCodes().isEmpty());
        // only the permanent code stays, until the car's own monitors pass
        assertEquals(1, request(DiaxURI.DTC.getUri()).getJSONArray("dtcs").length());
    }

    @Test
    public void answersAfterRestartsInARowWhatItWasAskedDuringThem() throws Exception {
        // restarts in a row, as identifications with new content ask for them; the list of
        // available values is asked while the engine connects the car again
        dongleMgr.restartDiax();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress < IData.PROGRESS_STATE.IDLE.ordinal();
            }
        });
        dongleMgr.getDiaxController().request(DiaxURI.ALL_AVAILABLE_LIST.getUri());
        dongleMgr.restartDiax();
        dongleMgr.restartDiax();
        // the engine of the last restart answers it
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.containsKey(DiaxURI.ALL_AVAILABLE_LIST.getUri());
            }
        });
    }

    /** Sends a request as DongleMgr does and waits for the engine's answer under its key. */
    private JSONObject request(final String uri) throws Exception {
        answers.remove(uri);
        dongleMgr.getDiaxController().request(uri);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.containsKey(uri);
            }
        });
        return answers.get(uri);
    }

    private <T extends DiaxResponseBase> T response(DiaxURI uri, final Class<T> type) throws Exception {
        responses.clear();
        request(uri.getUri());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (DiaxResponseBase response : responses) {
                    if (type.isInstance(response)) {
                        return true;
                    }
                }
                return false;
            }
        });
        for (DiaxResponseBase response : responses) {
            if (type.isInstance(response)) {
                assertTrue(uri + " missing", !response.isMissing());
                return type.cast(response);
            }
        }
        throw new AssertionError(uri);
    }

    private static Set<Thread> engineThreads() {
        Set<Thread> engines = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("DiaxEngine".equals(thread.getName())) {
                engines.add(thread);
            }
        }
        return engines;
    }

    private static final Runnable NOTHING = new Runnable() {
        @Override
        public void run() {
        }
    };

    /** Idles the main looper (where the data service runs) until the condition holds, 20 s at most. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // a message wakes the main looper, whose idle handler delivers the started services
            new Handler(Looper.getMainLooper()).post(NOTHING);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
