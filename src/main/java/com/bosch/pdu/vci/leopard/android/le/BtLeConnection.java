package com.bosch.pdu.vci.leopard.android.le;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.DeviceInfo;
import com.bosch.pdu.vci.leopard.ILogPrinter;
import com.bosch.pdu.vci.leopard.bt.AbstractBtConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;

import timber.log.Timber;

import unnamed.LoggerFactory;

/**
 * Connect to leopard over bluetooth Low Energy. 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BtLeConnection extends AbstractBtConnection {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private BluetoothGattCharacteristic txCharacteristic;
    private BluetoothGattCharacteristic rxCharacteristic;
    private BtLeService service;
    private BluetoothAdapter adapter;
    private BtLeInputStream inputStream;
    private BtLeOutputStream outputStream;
    private String macAddress;
    private String deviceName;

    private ILogPrinter logPrinter;

    /**
     * Create Bluetooth Low Energy connection for certain device.
     *
     * @param device Compatible device which should support BLE
     * @param logPrinter Connection related diagnostics are printed to logPrinter
     *            if not null
     */
    public BtLeConnection(BluetoothDevice device, ILogPrinter logPrinter) {
        this.logPrinter = logPrinter;
        // The service is a process-wide singleton, so initialize() below tears down whatever
        // connection an earlier instance left open.
        this.service = BtLeService.getInstance();
        this.service.setLogPrinter(logPrinter);
        this.adapter = service.initialize();
        // macAddress stays null when Bluetooth is off or device is null, and connect() then fails.
        if (adapter != null && adapter.isEnabled()) {
            if (device != null) {
                deviceName = device.getName();
                macAddress = device.getAddress();
                log(ILogPrinter.LogLevel.DEBUG,
                    "Using device with name " + deviceName + " and address " + macAddress);
            }
        }
    }

    private void log(ILogPrinter.LogLevel level, String message) {
        logger.debug(message);
        // Every message goes to logger.debug; only levels ordered at or after DEBUG also reach
        // logPrinter.
        if (logPrinter != null && level.ordinal() >= ILogPrinter.LogLevel.DEBUG.ordinal()) {
            logPrinter.log(level, message);
        }
    }

    /**
     * Connect to device over bluetooth LE
     * 
     * @throws VciException
     */
    @Override
    public void connect() throws VciException {
        try {
            // mac address is required
            if(macAddress == null)
            {
            	Timber.d("zxc in BtLeConnection connect() called with NULL MAC");
            	throw new IOException("Device not paired or BT not enabled");
            }
            
            // Make sure discovery is stopped before connecting
            if (adapter != null) {
                log(ILogPrinter.LogLevel.DEBUG, "Discovery state: " + adapter.isDiscovering());
                try {
                    // An active discovery scan competes with the connection attempt. A missing
                    // permission is only logged, and the connect goes on.
                    adapter.cancelDiscovery();
                    log(ILogPrinter.LogLevel.DEBUG, "Discovery stopped");
                }
                catch (SecurityException e)
                {
                    log(ILogPrinter.LogLevel.WARNING, "No rights to stop BT discovery");
                }
            }
            
            // connect LE service to address
            service.connect(macAddress);

            // list supported characteristics
            // characteristics of interest are stored for later use
            rxCharacteristic = null;
            // With the line above, this clears results of an earlier connect so they cannot pass
            // the check below.
            txCharacteristic = null;
            List<BluetoothGattService> services = service.getSupportedGattServices();
            // Only the first serial port service is searched. The break below ends the scan even
            // if that service lacks a characteristic, which then fails the check.
            for (BluetoothGattService btService : services) {
                UUID serviceUUID = btService.getUuid();
                if (serviceUUID.equals(BtLeAttributes.UUID_SERVICE_SERIALPORT)) {
                    log(ILogPrinter.LogLevel.DEBUG, "Serial Port Service with UUID=" +
                            serviceUUID.toString());
                    for (BluetoothGattCharacteristic characteristic : btService.getCharacteristics()) {
                        UUID charUUID = characteristic.getUuid();
                        if (charUUID.equals(BtLeAttributes.UUID_SERIALPORT_TX)) {
                            log(ILogPrinter.LogLevel.DEBUG, "+ Serial Port TX Characteristic");
                            log(ILogPrinter.LogLevel.DEBUG, "  + UUID=" + charUUID.toString());
                            log(ILogPrinter.LogLevel.DEBUG, String.format("  + Permissions=%04X", characteristic.getPermissions()));
                            log(ILogPrinter.LogLevel.DEBUG, String.format("  + Properties=%04X", characteristic.getProperties()));
                            txCharacteristic = characteristic;
                        }
                        else if (charUUID.equals(BtLeAttributes.UUID_SERIALPORT_RX)) {
                            log(ILogPrinter.LogLevel.DEBUG, "+ Serial Port RX Characteristic with UUID=" +
                                    charUUID.toString());
                            log(ILogPrinter.LogLevel.DEBUG, "  + UUID=" + charUUID.toString());
                            log(ILogPrinter.LogLevel.DEBUG, String.format("  + Permissions=%04X", characteristic.getPermissions()));
                            log(ILogPrinter.LogLevel.DEBUG, String.format("  + Properties=%04X", characteristic.getProperties()));
                            rxCharacteristic = characteristic;
                        }
                        // stop finding first characteristic when both found
                        if (txCharacteristic != null && rxCharacteristic != null) {
                            break;
                        }
                    }
                    // stop finding first service when characteristic found
                    break;
                }
            }

            // Break if not all characteristics found
            if (txCharacteristic == null || rxCharacteristic == null) {
                throw new IOException("Characteristics SERIALPORT_TX/RX not found!");
            }

            // These descriptor reads only log the CCCD value; their results are ignored.
            service.isCharacteristicIndicationEnabled(rxCharacteristic);
            // Reset known state: disable first to stabilize following enables
            service.setCharacteristicIndication(rxCharacteristic, false);
            service.isCharacteristicIndicationEnabled(rxCharacteristic);
            // enable indication for RX characteristic
            service.setCharacteristicIndication(rxCharacteristic, true);
            service.isCharacteristicIndicationEnabled(rxCharacteristic);

            // Input stream
            inputStream = new BtLeInputStream();
            // Indications arriving before this call go to the previously set stream, or are
            // dropped if none is set.
            service.setInputStream(inputStream);

            // Output stream
            outputStream = new BtLeOutputStream(service, txCharacteristic);

        } catch (IOException e) {
            // Every IOException, including a missing MAC or missing characteristics, surfaces as
            // VciException.
            throw new VciException("Could not connect to VCI", e);
        }

    }

    /**
     * Close connection to device
     */
    @Override
    public void disconnect() {
        // The nested finally blocks make close() run even when disabling indication or
        // disconnecting fails; those failures are swallowed.
        try {
            // disable indication for RX characteristic
            service.setCharacteristicIndication(rxCharacteristic, false);
            service.isCharacteristicIndicationEnabled(rxCharacteristic);
        } catch (IOException e) {
            // ignored
        } finally {
            try {
                service.disconnect();
            } catch (IOException e) {
                // ignored
            } finally {
                // close() always blocks for about one second.
                service.close();
            }
        }
    }

    /**
     * Get mac address for this connection
     */
    @Override
    public String getBluetoothMacAddress() {
        return macAddress;
    }

    /**
     * Get Bluetooth name for this connection
     */
    @Override
    public String getBluetoothName() {
        return deviceName;
    }

    /**
     * Get connection type for this device
     *
     * @return Connection type
     */
    @Override
    public DeviceInfo.ConnectionType getConnectionType() {
        return DeviceInfo.ConnectionType.BLUETOOTH_LE;
    }

    /**
     * 
     * @return InputStream for this connection. Note: after disconnect, you have to
     *         getInputStream() again
     */
    @Override
    public InputStream getInputStream() {
        // Null until the first successful connect. After disconnect the same stream is returned
        // until connect replaces it.
        return inputStream;
    }

    /**
     * 
     * @return OutputStream for this connection. Note: after disconnect, you have to
     *         getOutputStream() again
     */
    @Override
    public OutputStream getOutputStream() {
        return outputStream;
    }
}
