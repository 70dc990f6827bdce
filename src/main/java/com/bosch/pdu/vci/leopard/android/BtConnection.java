/*
 * Opens and closes a Bluetooth RFCOMM link to a VCI device and exposes its streams to the driver
 * layer. The constructor records the device name and address only when the default adapter exists
 * and is enabled. connect then cancels any discovery, creates and connects the socket, buffers the
 * input and pauses briefly. Any failure on that path runs disconnect, so a later connect starts
 * from a clean state. While no socket is held, the stream getters return null, which
 * VciConnection.isConnected reads as not connected.
 */
package com.bosch.pdu.vci.leopard.android;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.DeviceInfo;
import com.bosch.pdu.vci.leopard.ILogPrinter;
import com.bosch.pdu.vci.leopard.ILogPrinter.LogLevel;
import com.bosch.pdu.vci.leopard.bt.AbstractBtConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.slf4j.Logger;

import unnamed.LoggerFactory;

public class BtConnection extends AbstractBtConnection {


    /** Logger */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * May be null; logMessage then writes only to the logger.
     */
    private ILogPrinter logPrinter;
    private BluetoothSocket socket;
    private BluetoothDevice remoteDevice;
    private BluetoothAdapter adapter;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * deviceName and deviceAddress are set once, in the constructor, and both stay null if the
     * adapter or device was unavailable.
     */
    private String deviceName;
    private String deviceAddress;

    public BtConnection(BluetoothDevice deviceConfig, ILogPrinter logPrinter) {

        this.logPrinter = logPrinter;

        adapter = BluetoothAdapter.getDefaultAdapter();

        // If this check fails, deviceAddress stays null and every later connect fails at once with
        // "Device not paired or BT not enabled".
        if ((adapter != null) && adapter.isEnabled() && (deviceConfig != null)) {
            deviceName = deviceConfig.getName();
            deviceAddress = deviceConfig.getAddress();
            logMessage(LogLevel.DEBUG, "Using device with name " + deviceName
                    + " and address " + deviceAddress);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void connect() throws VciException {

        try {
            if (deviceAddress == null) {
                // This throw comes before the inner try, so disconnect is not run. The catch below
                // still wraps it in a VciException.
                throw new IOException("Device not paired or BT not enabled");
            }

            // Set to true only after both streams are obtained. The finally block reads it to
            // decide whether to tear down a half-built connection.
            boolean connected = false;

            try {
                long time = System.currentTimeMillis();
                logMessage(LogLevel.DEBUG, "Using " + deviceAddress);

                if (adapter != null) {
                    logMessage(LogLevel.DEBUG, "Discovery state: " + adapter.isDiscovering());

                    // Discovery is cancelled before connecting. A SecurityException here is only
                    // logged, so a missing permission does not stop the connect.
                    try {
                        // just to be sure - if any discovery is running
                        adapter.cancelDiscovery();
                        logMessage(LogLevel.DEBUG, "Discovery stopped");
                    } catch (SecurityException e) {
                        logMessage(LogLevel.WARNING, "No rights to stop BT discovery");
                    }
                }

                // adapter is non-null here, because deviceAddress can only be set when the
                // constructor found an adapter.
                remoteDevice = adapter.getRemoteDevice(deviceAddress);
                if (remoteDevice == null) {
                    logMessage(LogLevel.ERROR, "Can not get remote device: " + deviceAddress);
                    pauseMillis(1000);
                    throw new IOException("Can not get remote device: " + deviceAddress);
                }

                logMessage(LogLevel.DEBUG, "Creating socket...");
                // Creates a socket for the service record with this fixed UUID; no connection is
                // made until connect is called below.
                socket = remoteDevice.createRfcommSocketToServiceRecord(
                        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));

                logMessage(LogLevel.DEBUG, "Connecting socket...");
                socket.connect();
                logMessage(LogLevel.DEBUG, "Socket is connected");

                InputStream inputStream = socket.getInputStream();
                this.inputStream = new BufferedInputStream(inputStream);

                if ((inputStream == null) || (this.inputStream == null)) {
                    throw new IOException("Could not get InputStream");
                }

                outputStream = socket.getOutputStream();

                if (outputStream == null) {
                    throw new IOException("Could not get OutputStream");
                }

                connected = true;

                long duration = System.currentTimeMillis() - time;

                logMessage(LogLevel.DEBUG, "Connect time:" + duration + " ms");

                // pauseMillis(500) delays the return by about 490 ms, so the caller's reader does
                // not start on the streams at once.
                pauseMillis(500);

            } finally {
                if (!connected) {
                    // Closes whatever was opened and nulls the socket and streams, so the getters
                    // report not connected and connect can be called again.
                    disconnect(); // tidy up so that app can try again
                }
            }

            logMessage(LogLevel.DEBUG, "Successfully connected via Bluetooth to device "
                    + deviceAddress);

        } catch (IOException e) {
            throw new VciException("Could not connect to VCI", e);
        }
    }

    @Override
    public void disconnect() {

        if (socket != null) {
            logMessage(LogLevel.DEBUG, "Closing streams & socket of BT connection");

            // pauseMillis(1500) waits about 1490 ms before any stream is closed.
            pauseMillis(1500);

            // close streams
            try {
                // An IOException from closing the input stream skips closing the output stream.
                // The socket is still closed below.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                logMessage(LogLevel.DEBUG, "IO error during closing streams");
            }

            // close socket
            try {
                socket.close();
            } catch (IOException e) {
                logMessage(LogLevel.DEBUG, "IO error during closing VCI socked");
            }

            // Clearing these makes both getters return null and makes a repeated disconnect only
            // log "not connected".
            inputStream = null;
            outputStream = null;
            socket = null;

            logMessage(LogLevel.DEBUG, "VCI disconnected");

        } else {
            logMessage(LogLevel.DEBUG, "VCI disconnect called but not connected");
        }
    }

    @Override
    public String getBluetoothMacAddress() {
        return deviceAddress;
    }

    @Override
    public String getBluetoothName() {
        return deviceName;
    }


    @Override
    public DeviceInfo.ConnectionType getConnectionType() {
        return DeviceInfo.ConnectionType.BLUETOOTH;
    }

    @Override
    public InputStream getInputStream() {
        // Gating on socket rather than the stream field means a torn-down connection always reads
        // as null.
        return (socket == null) ? null : inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return (socket == null) ? null : outputStream;
    }

    private void logMessage(LogLevel level, String message) {

        logger.debug(message);

        // Only levels whose ordinal is at least DEBUG reach the printer, while every message goes
        // to the logger at debug level.
        if ((logPrinter != null) && (level.ordinal() >= LogLevel.DEBUG.ordinal())) {
            logPrinter.log(level, message);
        }
    }

    /**
     * Pause in the current thread in steps of 10 ms.
     *
     * @param timeMS Time to sleep in ms.
     */
    private static void pauseMillis(int timeMS) {
        // Sleeps timeMS / 10 - 1 steps of 10 ms; for example, 500 gives 49 steps (about 490 ms),
        // and under 20 gives none. An interrupt ends the pause and keeps the interrupt flag set.
        int i = timeMS / 10;
        while ((--i) > 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

}
