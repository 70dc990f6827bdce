/*
 * Singleton GATT client behind the connection: connect opens the link and discovers services,
 * callers then enable indications and write characteristics, and disconnect and close tear it
 * down. Each GATT request sets busy before it is issued, the matching callback clears it on
 * another thread, and the caller polls busy or connectionState every 10 ms until it changes or a
 * timeout expires, which makes each operation synchronous. checkGatt rejects a new request while
 * one is outstanding. Indicated bytes go to the BtLeInputStream given to setInputStream.
 */
package com.bosch.pdu.vci.leopard.android.le;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bosch.divaa.base.ByteArray;
import com.bosch.pdu.vci.leopard.ILogPrinter;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;

import timber.log.Timber;

import unnamed.HexCodec;
import unnamed.LoggerFactory;

/**
 * Manage low level Bluetooth LE communication to the VCI device
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class BtLeService extends Service {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private ILogPrinter logPrinter;
    enum CONNECTION_STATE {
        DISCONNECTED, CONNECTING, CONNECTED, DISCOVERED
    };
    /**
     * Written by the callbacks and polled by waitForState on the caller's thread; volatile so the
     * poller sees the change without locking.
     */
    volatile CONNECTION_STATE connectionState = CONNECTION_STATE.DISCONNECTED;
    /**
     * Set before each descriptor or characteristic request and cleared by any callback;
     * waitUntilIdle polls it and checkGatt refuses new requests while it is set.
     */
    volatile boolean busy = false;

    /**
     * Receives indicated bytes and the end-of-stream marker; while null, indications are dropped.
     */
    BtLeInputStream inputStream;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private BtLeService() {
    }

    /**
     * Precondition for every request: an adapter from initialize, a gatt from connect and no
     * request outstanding. connectionState is not checked, so a dropped link shows up only when
     * the gatt call itself fails or times out.
     */
    private void checkGatt() throws IOException 
    {
    	if (adapter == null) {
            Timber.d("zxc checkGatt() BluetoothAdapter not connected");
            throw new IOException("BluetoothAdapter not connected");
        }
        if (gatt == null) {
        	Timber.d("zxc checkGatt() BluetoothGatt not connected");
            throw new IOException("BluetoothGatt not connected");
        }
        if (busy) {
            Timber.d("zxc checkGatt() BluetoothLeService busy");
            throw new IOException("BluetoothLeService busy");
        }
    }

    /**
     * The pre-decrement gives millis / 10 - 1 sleeps of 10 ms, for example 1000 gives 99 sleeps,
     * about 990 ms. An interrupt restores the flag and returns early without an exception.
     */
    private static void waitMillis(int millis) {
        int count = millis / 10;
        while (--count > 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
    /**
     * Checks connectionState every 10 ms for 999 checks, about 10 s, then throws; an interrupt
     * also throws, after restoring the interrupt flag.
     */
    private void waitForState(CONNECTION_STATE cs) throws IOException {
        int cnt = 1000;
        while (--cnt > 0) {
            if (connectionState.equals(cs)) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted: " + cs + " state not reached");
            }
        }
        throw new IOException("Timeout: " + cs + " state not reached");
    }

    /**
     * Same polling as waitForState but on busy and with 99 checks, so the GATT callback must
     * arrive within about one second.
     */
    private void waitUntilIdle() throws IOException {
        int cnt = 100;
        while (--cnt > 0) {
            if (!busy) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted: IDLE state not reached");
            }
        }
        throw new IOException("Timeout: IDLE state not reached");
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            log(ILogPrinter.LogLevel.DEBUG, "onCharacteristicChanged received");
            if (inputStream != null) {
                inputStream.write(characteristic);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            // Clearing busy releases the caller in waitUntilIdle; the status is only logged and is
            // not passed back to that caller.
            busy = false;
            log(ILogPrinter.LogLevel.DEBUG, "onCharacteristicRead received with status = " + BtLeStatus.get(status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            busy = false;
            log(ILogPrinter.LogLevel.DEBUG, "onCharacteristicWrite received with status = " + BtLeStatus.get(status));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            busy = false;
            log(ILogPrinter.LogLevel.DEBUG, "onConnectionStateChange received with status = " + BtLeStatus.get(status));
            // A failed status counts as disconnected whatever newState says, so after a failed
            // connect waitForState(CONNECTED) ends only by timeout, while
            // waitForState(DISCONNECTED) returns at once.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connectionState = CONNECTION_STATE.CONNECTED;
                    log(ILogPrinter.LogLevel.DEBUG, "Connected to GATT server.");
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    connectionState = CONNECTION_STATE.DISCONNECTED;
                    log(ILogPrinter.LogLevel.DEBUG, "Disconnected from GATT server.");
                    if (inputStream != null) {
                        inputStream.setDisconnected();
                    }
                }
            } else {
                connectionState = CONNECTION_STATE.DISCONNECTED;
                log(ILogPrinter.LogLevel.DEBUG, "Disconnected from GATT server.");
                if (inputStream != null) {
                    inputStream.setDisconnected();
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Clearing busy releases isCharacteristicIndicationEnabled, which then reads the value
            // from the descriptor itself.
            busy = false;
            log(ILogPrinter.LogLevel.DEBUG, "onDescriptorRead received with status = " + BtLeStatus.get(status));
            // log the client characteristic configuration value
            if (descriptor != null && BtLeAttributes.CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                ByteArray cccd = new ByteArray(descriptor.getValue());
                log(ILogPrinter.LogLevel.DEBUG, "Client Characteristic Configuration (1) = " + HexCodec.toHex(cccd, true));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            busy = false;
            log(ILogPrinter.LogLevel.DEBUG, "onDescriptorWrite received with status = " + BtLeStatus.get(status));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            busy = false;
            log(ILogPrinter.LogLevel.DEBUG, "onServicesDiscovered received with status = " + BtLeStatus.get(status));
            // A failed discovery leaves connectionState at CONNECTED, so connect's wait for
            // DISCOVERED runs out after about 10 s.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connectionState = CONNECTION_STATE.DISCOVERED;
            }
        }

    };

    public static BtLeService getInstance() {
        return BtLeService.InstanceHolder.instance;
    }

    /**
     * Waits about 990 ms in both branches, so each call takes about a second even when there is no
     * gatt to close.
     */
    public final void close() {
        log(ILogPrinter.LogLevel.DEBUG, "BtLeService::close()");
        if (gatt == null) {
        	Timber.d("zxc close() btGatt is null");
            waitMillis(1000);
        }
        else {
            // first close and then delete reference, otherwise null pointer
            gatt.close();
            Timber.d("zxc close() and null btGatt");
            gatt = null;
            waitMillis(1000);
        }
    }

    /**
     * Blocks through the whole setup: wait for CONNECTED, start discovery, wait for DISCOVERED,
     * then raise connection priority and wait about 490 ms. Each state wait can throw after about
     * 10 s.
     */
    public final void connect(String address) throws IOException {
        log(ILogPrinter.LogLevel.DEBUG, "BtLeService::connect()");
        if (adapter == null || address == null) {
            throw new IOException("BluetoothAdapter not connected or unspecified address");
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null) {
            throw new IOException("Device not connected - device not found");
        }
        // We want to directly connect to the device, so we are setting the autoConnect parameter to
        // false.
        log(ILogPrinter.LogLevel.DEBUG, "Trying to create a new GATT connection");
        // Set before connectGatt so only a new callback can move the state to CONNECTED and end
        // the wait.
        connectionState = CONNECTION_STATE.CONNECTING;
        gatt = device.connectGatt(this, false, gattCallback);
        Timber.d("zxc connect() device.connectGatt return  " + gatt);
        waitForState(CONNECTION_STATE.CONNECTED);
        log(ILogPrinter.LogLevel.DEBUG, "Attempting to start service discovery");
        // A false return means no callback will follow, so it fails at once instead of waiting out
        // the timeout.
        if (!gatt.discoverServices()) {
            throw new IOException("Device not connected - failed to start service discovery");
        }
        waitForState(CONNECTION_STATE.DISCOVERED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)) {
                throw new IOException("Device not connected - failed to request for CONNECTION_PRIORITY_HIGH");
            }

            waitMillis(500);
        }

    }

    /**
     * Throws through checkGatt when there is no gatt or a request is pending; priority is restored
     * first, then the link is dropped and the caller waits for the disconnect callback.
     */
    public final void disconnect() throws IOException {
        log(ILogPrinter.LogLevel.DEBUG, "BtLeService::disconnect()");
    	checkGatt();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED)) {
                throw new IOException("Failed to revert back to CONNECTION_PRIORITY_BALANCED");
            }

            waitMillis(500);
        }
        gatt.disconnect();
        // Waits up to about 10 s. A STATE_DISCONNECTED callback, or any callback with a failed
        // status, ends the wait early.
        waitForState(CONNECTION_STATE.DISCONNECTED);
    }

    /**
     * Services are present only after connect reached DISCOVERED; the raw List holds
     * BluetoothGattService objects.
     */
    public final List getSupportedGattServices() throws IOException {
        checkGatt();
        return gatt.getServices();
    }

    /**
     * Resets the singleton before each new connection: disconnect throws when nothing is connected
     * and that is ignored, close drops any gatt, and state and busy return to idle. Returns null
     * when there is no adapter or Bluetooth is off.
     */
    public final BluetoothAdapter initialize() {
    	// Cleared first so a request left pending by an earlier session does not make checkGatt in
    	// disconnect fail.
    	busy = false;
    	// drop any previous connection before starting over
    	try {
			disconnect();
			Timber.d("zxc BluetoothAdapter initialize() disconnect() OK!");
		} catch (IOException e) {    		
			Timber.d("zxc BluetoothAdapter initialize()");
		}
    	close();
        connectionState = CONNECTION_STATE.DISCONNECTED;
        busy = false;
    	
        log(ILogPrinter.LogLevel.DEBUG, "BtLeService::initialize()");
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            log(ILogPrinter.LogLevel.DEBUG,"Unable to obtain a BluetoothAdapter.");
            return null;
        }

        return adapter;

    }

    /**
     * Reads the descriptor from the device, waits for onDescriptorRead, then tests its value.
     * Returns true only for the two bytes 02 00; 01 00, 00 00, another length or a missing
     * descriptor give false.
     */
    public final boolean isCharacteristicIndicationEnabled(BluetoothGattCharacteristic characteristic) throws IOException {
        checkGatt();
        BluetoothGattDescriptor clientCharacteristicConfig = characteristic
                .getDescriptor(BtLeAttributes.CLIENT_CHARACTERISTIC_CONFIG);
        if (clientCharacteristicConfig != null) {
            busy = true;
            if (!gatt.readDescriptor(clientCharacteristicConfig)) {
                busy = false;
                throw new IOException("Failed to read descriptor of characteristic indication with UUID=" + characteristic.getUuid().toString());
            }
            waitUntilIdle();
            ByteArray cccd = new ByteArray(clientCharacteristicConfig.getValue());
            log(ILogPrinter.LogLevel.DEBUG, "Client Characteristic Configuration (2) = " + HexCodec.toHex(cccd, true));
            if (cccd.length == 2 && cccd.getUnsignedByte(0) == 0x0002 && cccd.getUnsignedByte(1) == 0x0000) {
                return true;
            }
        }
        return false;

    }

    /**
     * Always logs to slf4j at debug; the printer also gets every message whose level comes at or
     * after DEBUG in the enum order.
     */
    public final void log(ILogPrinter.LogLevel level, String message) {
        logger.debug(message);
        if (logPrinter != null && level.ordinal() >= ILogPrinter.LogLevel.DEBUG.ordinal()) {
            logPrinter.log(level, message);
        }
    }

    public final void readCharacteristic(BluetoothGattCharacteristic characteristic) throws IOException {
        checkGatt();
        // Set before the request so the callback cannot clear it before it is set; if the stack
        // refuses, no callback follows, so busy is cleared here.
        busy = true;
        if (!gatt.readCharacteristic(characteristic)) {
            busy = false;
            throw new IOException("Device not connected - failed to request read characteristic");
        }
        waitUntilIdle();
    }

    /**
     * setCharacteristicNotification only turns on local delivery of updates, while writing the
     * descriptor tells the device to send them; enabling writes the indication value and disabling
     * the off value. Without the descriptor only the local step happens.
     */
    public final void setCharacteristicIndication(BluetoothGattCharacteristic characteristic, boolean enabled) throws IOException {
        checkGatt();
        gatt.setCharacteristicNotification(characteristic, enabled);
        // 0x2902 org.bluetooth.descriptor.gatt.client_characteristic_configuration.xml
        BluetoothGattDescriptor clientCharacteristicConfig = characteristic
                .getDescriptor(BtLeAttributes.CLIENT_CHARACTERISTIC_CONFIG);
        if (clientCharacteristicConfig != null) {
            if (enabled) {
                clientCharacteristicConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            } else {
                clientCharacteristicConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            }
            busy = true;
            if (!gatt.writeDescriptor(clientCharacteristicConfig)) {
                busy = false;
                throw new IOException("Device not connected - failed to set characteristic indication with UUID=" + characteristic.getUuid().toString());
            }
            waitUntilIdle();

        }
    }

    /**
     * Indications that arrive before this is set are dropped.
     */
    public final void setInputStream(BtLeInputStream in) {
        this.inputStream = in;
    }

    public final void setLogPrinter(ILogPrinter p) {
        this.logPrinter = p;
    }

    /**
     * Blocks until onCharacteristicWrite, so BtLeOutputStream.flush sends one packet per round
     * trip.
     */
    public final void writeCharacteristic(BluetoothGattCharacteristic characteristic) throws IOException {
        checkGatt();
        busy = true;
        if (!gatt.writeCharacteristic(characteristic)) {
            busy = false;
            throw new IOException("Device not connected - failed to request write characteristic");
        }
        waitUntilIdle();
    }

    /**
     * The holder is initialized on the first getInstance call; class initialization runs once, so
     * concurrent first callers get the same object.
     */
    static final class InstanceHolder {
        private static final BtLeService instance = new BtLeService();

        private InstanceHolder() {
        }
    }

}
