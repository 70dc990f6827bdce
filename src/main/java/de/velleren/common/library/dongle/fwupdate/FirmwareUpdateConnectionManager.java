/*
 * Builds and connects the Bluetooth links used for a firmware update. The dongle is found by the
 * MAC from DongleMgr and wrapped as a classic or LE connection, optionally inside a
 * SecuredConnection. That link then goes inside an FWUpdateVciConnection stored in the connection
 * field. startSecuredConnection and sendUpdateCommand serve the first phase; createBareConnection
 * and connectBare replace the stored connection for the unsecured phase. Failures go to the
 * callback, so setFirmwareUpdateCallback must be called before any connecting method.
 */
package de.velleren.common.library.dongle.fwupdate;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.VciState;
import com.bosch.pdu.vci.leopard.ILogPrinter;
import com.bosch.pdu.vci.leopard.IVciStateCallback;
import com.bosch.pdu.vci.leopard.LeopardVciConfig;
import com.bosch.pdu.vci.leopard.android.BtConnection;
import com.bosch.pdu.vci.leopard.android.le.BtLeConnection;
import com.bosch.pdu.vci.leopard.bt.AbstractBtConnection;
import com.bosch.pdu.vci.leopard.secure.SecuredConnection;

import de.velleren.common.library.android.mome.SecuredConnectionCallback;
import de.velleren.common.library.dongle.DongleMgr;

import java.io.IOException;

import timber.log.Timber;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FirmwareUpdateConnectionManager {

    /**
     * Used only by connectBare, whose loop runs i from 0 to 5 inclusive: up to six rounds, each of
     * up to five connect calls.
     */
    private static final int CONNECTION_ATTEMPTS = 5;
    /**
     * Compared with the lowercased UPD reply, so "W1 ACK 0" also matches.
     */
    private static final String MSG_W1_ACK_0 = "w1 ack 0";


    private FWUpdateVciConnection connection;
    private FirmwareUpdateCallback callback;

    /**
     * Discards every message passed to it.
     */
    private final ILogPrinter logger = new ILogPrinter() {

        @Override
        public void log(ILogPrinter.LogLevel logLevel, String logMsg) {
        }
    };

    /**
     * Ignores every state change.
     */
    private final IVciStateCallback stateCallback = new IVciStateCallback() {
        @Override
        public void onStateChange(final VciState connectionState) {
        }
    };
    /**
     * Set only when findDevice resolves a valid address; a later failed lookup leaves the previous
     * device here.
     */
    private BluetoothDevice btDevice;

    public void setFirmwareUpdateCallback(FirmwareUpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * Creates a secured connection and connects with hardware probing. Returns true only if
     * connected. A missing dongle MAC and IO, interrupt and VCI errors go to callback.onError, so
     * setFirmwareUpdateCallback must be called first.
     */
    public boolean startSecuredConnection() {
        boolean result = false;
        try {
            if (false) {
                throw (IOException) null;
            }
            if (false) {
                throw (InterruptedException) null;
            }
            Timber.d("zxc start secured connection");

            // Requires a valid dongle MAC; findDevice returns null otherwise, which is reported.
            final BluetoothDevice myDongle = findDevice();
            if (myDongle == null) {
                callback.onError(null);
                return result;
            }
            final AbstractBtConnection btConnection = getBtConnection(myDongle, logger);
            final SecuredConnection secConnection = getSecuredConnection(btConnection);
            // A new LeopardVciConfig each time, so nothing learned by probing an earlier
            // connection carries over.
            connection = new FWUpdateVciConnection(secConnection, new LeopardVciConfig(), logger, stateCallback);
            // Probes hardware and software ids, which set the firmware version that
            // sendUpdateCommand's frame format depends on.
            result = connect(true);

        } catch (IOException e) {
            Timber.i(e, "zxc Error with creating a new secured connection.");
            callback.onError(e);
        } catch (InterruptedException e) {
            Timber.i(e, "zxc startSecuredConnection() interrupted");
            callback.onError(e);
        } catch (VciException e) {
            Timber.i(e, "zxc startSecuredConnection() VciException");
            callback.onError(e);
        }
        return result;
    }

    /**
     * Makes an unsecured connection to the dongle and stores it as the current one without
     * connecting it; unlike startSecuredConnection it has no null check, so a valid dongle MAC is
     * a precondition.
     */
    public FWUpdateVciConnection createBareConnection() {
        final BluetoothDevice myDongle = findDevice();
        final AbstractBtConnection btConnection = getBtConnection(myDongle, logger);
        connection = new FWUpdateVciConnection(btConnection, new LeopardVciConfig(), logger, stateCallback);
        return connection;
    }

    /**
     * Example: if every round throws, rounds 0 to 4 are logged and skipped and the exception of
     * round 5 is rethrown. A round returning false leads to the next; after six false rounds
     * onError(null) is called and false returned. Probing is off, so the firmware version is not
     * touched.
     */
    public boolean connectBare(FWUpdateVciConnection con) throws VciException {
        boolean result = false;
        for (int i = 0; i <= CONNECTION_ATTEMPTS; i++) {
            try {
                result = connect(con, false);
            } catch (VciException e) {
                Timber.d("zxc connect bare exception attempt " + i);
                if (i >= CONNECTION_ATTEMPTS) {
                    throw e;
                }
            }
            Timber.d("zxc connectBare() attempt " + i + " is connected: " + result);
            if (result) {
                break;
            }
        }
        if (!result) {
            Timber.d("zxc connect callback onError null");
            callback.onError(null);
        }
        return result;
    }

    /**
     * Returns the reply only when it equals "w1 ack 0" ignoring case, otherwise null. With no
     * connected connection it returns null without calling the callback; a VciException goes to
     * onError and also yields null.
     */
    public String sendUpdateCommand() {
        Timber.d("zxc Send Update command");
        String response = null;
        if (connection != null && connection.isConnected()) {
            try {
                Timber.d("zxc write UPD message");
                response = connection.writeUpdMessage();
                Timber.d("zxc sendUpdateCommand() response is " + response);
                if (response == null || !response.toLowerCase().equals(MSG_W1_ACK_0)) {
                    response = null;
                }
            } catch (VciException e) {
                Timber.i(e, "zxc Error with sending the update command.");
                callback.onError(e);
            }
        }
        return response;
    }

    /**
     * The catch absorbs the NullPointerException when no connection exists yet.
     */
    public void stopConnection() {
        Timber.d("zxc stop connection");
        try {
            this.connection.disconnect();
        } catch (NullPointerException e) {
            Timber.i(e, "NPE");
        }
    }

    /**
     * Adopts con as the current connection and retries connect up to 5 times. If still
     * unconnected, it returns false. An exception from connect ends the
     * retries at once.
     */
    private boolean connect(FWUpdateVciConnection con, boolean checkFwVersion) throws VciException {
        // Because the field is set first, getConnection returns con even when every attempt fails.
        this.connection = con;

        int connectionAttempt = 0;
        while (!connection.isConnected() && connectionAttempt < 5) {
            connectionAttempt++;
            Timber.d("zxc Connect connection attempt: " + connectionAttempt + " Thread " + Thread.currentThread().getName());
            connection.connect(checkFwVersion);
        }

        return connection.isConnected();
    }

    /**
     * Works on the stored connection, which must already exist; it makes up to five connect calls,
     * stops once connected, and calls onError(null) when still unconnected. A VciException
     * propagates to the caller.
     */
    private boolean connect(boolean checkFwVersion) throws VciException {

        int connectionAttempt = 0;
        while (!connection.isConnected() && connectionAttempt < 5) {
            connectionAttempt++;
            Timber.d("zxc Connect connection attempt: " + connectionAttempt + " Thread " + Thread.currentThread().getName());
            connection.connect(checkFwVersion);
        }

        if (!connection.isConnected()) {
            Timber.d("zxc connect callback onError null");
            callback.onError(null);
        }

        return connection.isConnected();
    }

    public FWUpdateVciConnection getConnection() {
        return connection;
    }

    private BluetoothDevice findDevice() {

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        try {
            final String btMac = DongleMgr.getInstance().getDongleMAC();
            // Android accepts only colon-separated addresses with uppercase hex letters; anything
            // else, including null, makes this method return null.
            if (BluetoothAdapter.checkBluetoothAddress(btMac)) {
                btDevice = adapter.getRemoteDevice(btMac);
                return btDevice;
            }
        } catch (IllegalArgumentException e) {
            Timber.i(e, "bluetooth address is invalid");
        }
        return null;
    }

    private AbstractBtConnection getBtConnection(final BluetoothDevice device, final ILogPrinter printer) {
        AbstractBtConnection bt;
        // Only classic devices get BtConnection; LE, dual-mode and unknown types all get
        // BtLeConnection.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            bt = new BtConnection(device, printer);
        } else {
            bt = new BtLeConnection(device, printer);
        }
        return bt;
    }

    private SecuredConnection getSecuredConnection(final AbstractBtConnection btConnection) {
        String ownBtAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
        // The adapter's colon-separated address becomes space-separated before ByteArray converts
        // it to the bytes handed to SecuredConnection.
        ownBtAddress = ownBtAddress.replace(':', ' ');
        return new SecuredConnection(btConnection, new ByteArray(ownBtAddress).toByteArray(), new SecuredConnectionCallback());
    }

    /**
     * Lets FirmwareUpdateManager check whether the dongle is an LE device.
     */
    public BluetoothDevice getBtDevice() {
        return btDevice;
    }
}
