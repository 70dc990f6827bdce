/*
 * Builds the Vci used to talk to the Bluetooth dongle when asked for the Leopard type. findDevice
 * resolves the dongle from DongleMgr's stored address, with a fallback to a persisted one.
 * createVci accepts only a bonded device, picks an LE or classic connection, wraps it in a
 * SecuredConnection keyed with the local adapter's address, and returns it as a VciImpl. The
 * secured connection reports CONNECTED, WRONG_PIN and DISCONNECTED to DongleLiveDataProvider as
 * its connect and disconnect calls complete.
 */
package de.velleren.common.library.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.text.TextUtils;

import com.bosch.diax.controller.api.IVciFactory;
import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.Vci;
import com.bosch.pdu.vci.api.VciAuthenticationException;
import com.bosch.pdu.vci.api.VciImpl;
import com.bosch.pdu.vci.leopard.ILogPrinter;
import com.bosch.pdu.vci.leopard.LeopardVci;
import com.bosch.pdu.vci.leopard.android.BtConnection;
import com.bosch.pdu.vci.leopard.android.le.BtLeConnection;
import com.bosch.pdu.vci.leopard.bt.AbstractBtConnection;
import com.bosch.pdu.vci.leopard.secure.ISecuredConnectionCallback;
import com.bosch.pdu.vci.leopard.secure.SecuredConnection;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.android.mome.SecuredConnectionCallback;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.connectionstate.DongleConnectionState;

import java.io.IOException;
import java.io.PrintStream;

import timber.log.Timber;

public class VciFactory implements IVciFactory {
    /**
     * Adapts a PrintStream to the Leopard log interface; the level is ignored, so errors and debug
     * lines are printed alike.
     */
    class LeopardLogPrinter implements ILogPrinter {
        private final PrintStream printStream;

        public LeopardLogPrinter(PrintStream printStream) {
            this.printStream = printStream;
        }

        @Override
        public void log(ILogPrinter.LogLevel level, String msg) {
            printStream.println(msg);
        }
    }

    @Override
    public Vci createVci(int type, PrintStream printStream) {
        // 3 selects the Leopard dongle interface
        if (3 == type) {
            LeopardLogPrinter logPrinter = null;
            Vci vci = null;
            try {
                BluetoothDevice bluetoothDevice = findDevice();
                Timber.d("VciFactory initiating device: %s", bluetoothDevice);
                if (bluetoothDevice != null) {
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        logPrinter = new LeopardLogPrinter(printStream);
                        AbstractBtConnection btConnection = null;
                        // LE is chosen on API 18 or later for any device type other than classic;
                        // below API 18 the classic connection is always used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                                && bluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                            btConnection = getBtLEConnection(bluetoothDevice, logPrinter);
                        } else
                            btConnection = getBtClassicConnection(bluetoothDevice, logPrinter);
                        SecuredConnection secConnection = getSecuredConnection(btConnection);
                        LeopardVci leopardVci = new LeopardVci(secConnection);
                        leopardVci.registerLogPrinter(logPrinter);
                        vci = new VciImpl(leopardVci);
                        vci.getDeviceInfo().properties.put("enableDiagnosticProtocolFilter", true);
                        return vci;
                    }
                }
            } catch (VciException e) {
                if (logPrinter != null) {
                    logPrinter.log(ILogPrinter.LogLevel.ERROR, e.getLocalizedMessage());
                }
                return vci;
            }
        }
        return null;
    }

    private AbstractBtConnection getBtClassicConnection(final BluetoothDevice bluetoothDevice, final LeopardLogPrinter logPrinter) {
        return new BtConnection(bluetoothDevice, logPrinter);
    }

    private AbstractBtConnection getBtLEConnection(final BluetoothDevice bluetoothDevice, final LeopardLogPrinter logPrinter) {
        return new BtLeConnection(bluetoothDevice, logPrinter);
    }

    /**
     * The local adapter's address, with its colons replaced by spaces, is turned into bytes by
     * ByteArray and passed to SecuredConnection with a SecuredConnectionCallback.
     */
    private SecuredConnection getSecuredConnection(final AbstractBtConnection connection) {
        String mac = BluetoothAdapter.getDefaultAdapter().getAddress();
        mac = mac.replace(':', ' ');
        ByteArray ba = new ByteArray(mac);
        byte[] macBytes = ba.toByteArray();
        ISecuredConnectionCallback callback = new SecuredConnectionCallback();

        SecuredConnection sConnection = new SecuredConnection(connection, macBytes, callback) {
            // Each secured connection captures the provider singleton once, when the connection
            // object is created.
            DongleLiveDataProvider provider = DongleLiveDataProvider.getInstance();

            @Override
            public void connect()
                    throws VciException {

                // CONNECTED is reported only after super.connect() returns. An authentication
                // failure reports WRONG_PIN and is rethrown so the caller still sees it.
                // Any other VciException passes through without a state change.
                try {
                    super.connect();
                    provider.setConnectionState(DongleConnectionState.CONNECTED);
                } catch (VciAuthenticationException ex) {
                    Timber.i(ex, "mac VciAuthenticationException DongleConnectionState.WRONG_PIN");
                    provider.setConnectionState(DongleConnectionState.WRONG_PIN);
                    throw ex;
                }
            }

            @Override
            public void disconnect() {
                // DISCONNECTED is reported after super.disconnect() returns.
                super.disconnect();
                provider.setConnectionState(DongleConnectionState.DISCONNECTED);
            }

            /**
             * Return Bluetooth MAC address of the device.
             *
             * @return macAddress, String represents this MAC address.
             */
            @Override
            public String getBluetoothMacAddress() {
                return super.getBluetoothMacAddress();
            }
        };
        return sConnection;
    }

    /**
     * When DongleMgr has no current address, a persisted one is used and written back with
     * setDongleMAC, so later calls skip the fallback. Returns null when no address is known.
     */
    public BluetoothDevice findDevice() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            String dongleMAC = DongleMgr.getInstance().getDongleMAC();
            if (TextUtils.isEmpty(dongleMAC)) {
                Timber.d("mac dongleMAC is empty");
                String availableDongle = DongleMgr.getInstance().getAvailablePersistedDongleMac();
                Timber.d("mac availablePersistedDongleMac " + availableDongle);
                if (!TextUtils.isEmpty(availableDongle)) {
                    DongleMgr.getInstance().setDongleMAC(availableDongle);
                    dongleMAC = availableDongle;
                }
            }
            if (dongleMAC != null) {
                Timber.d("mac getRemoteDevice for " + dongleMAC);
                BluetoothDevice btDevice = btAdapter.getRemoteDevice(dongleMAC);
                return btDevice;
            }
        } catch (IllegalArgumentException e) {
            // Address is not properly formated
        }
        return null;
    }

}
