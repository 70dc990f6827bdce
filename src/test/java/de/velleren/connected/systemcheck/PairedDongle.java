package de.velleren.connected.systemcheck;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.android.mome.PairingCommunicator;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.requests.DrivingRequestsCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.prefs.StringPreference;
import de.velleren.connected.TestConnectedApplication;
import de.velleren.connected.useraccount.SignedInUser;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

import stubs.dongle.StandInCar;
import stubs.dongle.StandInVciFactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the screens that talk to the dongle itself (system check, firmware): the dongle
 * paired with the phone, the engine on the dongle stand-in in its place. A test that uses it calls
 * stopStandIn() when it ends.
 */
public final class PairedDongle {

    private PairedDongle() {
    }

    public static final String DONGLE = "00:11:22:33:44:55";
    public static final String DONGLE_PIN = "12345678";

    /**
     * A dongle paired with the phone, and the engine on the dongle stand-in in place of it, with
     * the parked car behind it (ignition on) connected as the app's request loop leaves it.
     */
    public static void onStandIn(String vin) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setAddress("AA:BB:CC:DD:EE:FF");
        BluetoothDevice dongle = adapter.getRemoteDevice(DONGLE);
        shadowOf(dongle).setName("MomeDongle_0815");
        shadowOf(dongle).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(adapter).setBondedDevices(Collections.singleton(dongle));
        DongleMgr.getInstance().persistDongleMac(dongle.getAddress());
        DongleMgr.getInstance().setDongleMAC(dongle.getAddress());
        // the PIN it was paired with, as PIN entry keeps it
        new StringPreference(AccountManager.getPreferences(RuntimeEnvironment.getApplication()), "pairingKey").set(DONGLE_PIN);
        PairingCommunicator.getInstance().setDefaultPasskey(DONGLE_PIN);
        StandInCar standIn = new StandInCar();
        standIn.setVin(vin);
        standIn.setIgnitionOn(true);
        StandInVciFactory.setCar(standIn);
        TestConnectedApplication.vciFactoryInPlace = StandInVciFactory.class.getName();
        DongleMgr.getInstance().restartDiax();
        // connected, the values available scanned, the fault codes read, and the loop back on the driving values
        assertTrue(SignedInUser.eventually(() -> DongleLiveDataProvider.getInstance().checkVehicleConnectionStatus()
                .toBlocking().first().isConnected()
                && RequestLoopManager.getInstance().getReqCommand() instanceof DrivingRequestsCommand, 40));
    }

    /** Stops DiaX and sets TestConnectedApplication.vciFactoryInPlace back to null. */
    public static void stopStandIn() {
        TestConnectedApplication.vciFactoryInPlace = null;
        DongleMgr.getInstance().stopDiaX();
    }
}
