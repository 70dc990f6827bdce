/*
 * Runs a dongle firmware update in two connection phases. startUpdate stores the two partition
 * files and the callback, holds the DiaX service if it runs, and waits for the first non-null
 * value from DongleMgr's lost-VCI observable. A secured connection then sends the UPD command;
 * when it is acknowledged, or the dongle is an LE device, the link is replaced by a bare one on
 * which the dongle asks for a partition with "get upd N". update streams that file as a header and
 * slices, reporting progress, until the dongle answers "ack upd" or "error". updateStarted blocks
 * a second start until finishUpdate or stopUpdate clears it.
 */
package de.velleren.common.library.dongle.fwupdate;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.QueueEntry;

import de.velleren.common.library.dongle.DongleMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Notification;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FirmwareUpdateManager {

    /**
     * Indexed by a nibble value 0 to 15.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    FirmwareUpdateCallback callback;
    FirmwareUpdateConnectionManager connectionManager;
    private File partition0;
    private File partition1;
    /**
     * Payload bytes per slice after the header.
     */
    private static final int CHUNK_SIZE = 416;
    /**
     * The first 36 bytes of a partition file, sent as their own slice before the payload.
     */
    private static final int HEADER_SIZE = 0x24;
    /**
     * Reply constants are compared with lowercased raw replies; MSG_GET_UPD is a prefix that
     * includes its trailing space.
     */
    private static final String MSG_ACK_UPD = "ack upd";
    private static final String MSG_ACK_SLC = "ack slc";
    private static final String MSG_ERROR = "error";
    private static final String MSG_GET_UPD = "get upd ";
    private static final long DEFAULT_TIMEOUT = 5000L;
    /**
     * Subscription to the lost-VCI observable; stopUpdate unsubscribes it.
     */
    private Subscription updateSub;
    /**
     * True from startUpdate until finishUpdate or stopUpdate; while true, further startUpdate
     * calls are ignored.
     */
    private boolean updateStarted;

    public FirmwareUpdateManager() {
        connectionManager = new FirmwareUpdateConnectionManager();
    }

    /**
     * @param bin byte array
     * @return Hex Value as String
     */
    private static String bytesToHex(byte[] bin) {
        // Two uppercase hex chars per byte, high nibble first. Masking with 0xff makes negative
        // bytes positive: byte -1 becomes 255, giving "FF", whereas -1 >>> 4 unmasked would be an
        // index far outside the table.
        final char[] hexChars = new char[bin.length * 2];
        for (int x = 0; x < bin.length; x++) {
            final int y = bin[x] & 0xff;
            hexChars[x * 2] = hexArray[y >>> 4];
            hexChars[x * 2 + 1] = hexArray[y & 0x0F];
        }
        return new String(hexChars);
    }

    public void startUpdate(final File partition0, final File partition1, final FirmwareUpdateCallback callback) {
        Timber.d("zxc startUpdate");
        // A call while an update runs changes nothing, not even the callback or the files.
        if (!updateStarted) {
            this.partition0 = partition0;
            this.partition1 = partition1;
            this.callback = callback;
            // The connection manager reports its own errors through this same callback.
            this.connectionManager.setFirmwareUpdateCallback(callback);
            Timber.d("zxc startUpdate!");
            updateStarted = true;

            // The update itself starts from the subscriber once the lost-VCI observable emits.
            registerLostVci();
            switchOffConnectedDiaX();
        }
    }

    final String startConnectionAndSendUpdCommand() {
        Timber.d("zxc startConnectionAndSendUpdCommand");
        // Its boolean result is not used; sendUpdateCommand returns null anyway when no connection
        // came up.
        connectionManager.startSecuredConnection();
        return connectionManager.sendUpdateCommand();
    }

    private void switchOffConnectedDiaX() {
        Timber.d("zxc switchOffConnectedDiaX");
        if (DongleMgr.getInstance().isDiaXServiceRunning()) {
            DongleMgr.getInstance().holdDiaX();
        }
    }

    /**
     * Partition 0 selects partition0; any other number selects partition1.
     */
    final void update(final int partition) {
        Timber.d("zxc update: " + partition);
        File file;
        if (partition == 0) {
            file = this.partition0;
        } else {
            file = this.partition1;
        }
        final byte[] slice = new byte[CHUNK_SIZE];
        double inputSize = 0;
        QueueEntry response;
        double count = 0;
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file);
            final byte[] fileHeader = new byte[HEADER_SIZE];
            inputStream.read(fileHeader);

            Timber.d("Slice Header " + bytesToHex(fileHeader));
            // Rounded up to whole slices: 1000 remaining bytes give 3.0.
            inputSize = Math.ceil(inputStream.available() / (double) CHUNK_SIZE);
            // The header goes alone; only "ack slc" lets the payload follow, and any other reply
            // ends with onError(null) below.
            response = connectionManager.getConnection().writeSlice(fileHeader);
            if (MSG_ACK_SLC.equals(response.getRawMessage().toLowerCase())) {
                Timber.d("zxc HEADER ACCEPTED");
                // Example: 1000 remaining bytes send 416, then 416 (584 was still above 416), then
                // the last 168 as rest.
                while (inputStream.available() > 0) {
                    count++;
                    // With inputSize 3, progress goes 33.3, 66.7 and 100; count rises before the
                    // write, so 100 is reported before the last slice is answered.
                    callback.onProgressChange((count / inputSize) * 100);

                    Timber.d("zxc inputStream.available() > 0");
                    // Full slices go only while more than 416 bytes remain, so an exact 416-byte
                    // remainder takes the rest branch. In both branches "ack upd" ends with
                    // success, "error" ends with an error, and any other reply continues.
                    if (inputStream.available() > CHUNK_SIZE) {
                        Timber.d("zxc case 1");
                        inputStream.read(slice);
                        Timber.d("Slice " + bytesToHex(slice));
                        response = connectionManager.getConnection().writeSlice(slice);
                        if (MSG_ACK_SLC.equals(response.getRawMessage().toLowerCase())) {
                            Timber.d("zxc ACK SCL");
                        } else if (MSG_ACK_UPD.equals(response.getRawMessage().toLowerCase())) {
                            Timber.d("zxc ACK UPD!!!");
                            callback.onSuccess();
                            finishUpdate();
                            break;
                        } else if (MSG_ERROR.equals(response.getRawMessage().toLowerCase())) {
                            Timber.d("zxc ERROR");
                            callback.onError(null);
                            finishUpdate();
                            break;
                        }
                    } else {
                        Timber.d("zxc case 2");
                        // Sized to what remains, so the last slice is shorter than 416 bytes when
                        // the payload does not divide evenly.
                        final byte[] rest = new byte[inputStream.available()];
                        inputStream.read(rest);
                        Timber.d("Slice " + bytesToHex(rest));
                        final QueueEntry restResponse = connectionManager.getConnection().writeSlice(rest);
                        if (MSG_ACK_SLC.equals(restResponse.getRawMessage().toLowerCase())) {
                            Timber.d("zxc ACK SCL");
                        } else if (MSG_ACK_UPD.equals(restResponse.getRawMessage().toLowerCase())) {
                            Timber.d("zxc ACK UPD!!!");
                            callback.onSuccess();
                            finishUpdate();
                            break;
                        } else if (MSG_ERROR.equals(restResponse.getRawMessage().toLowerCase())) {
                            Timber.d("zxc ERROR");
                            callback.onError(null);
                            finishUpdate();
                            break;
                        }
                    }
                }
            } else {
                Timber.d("zxc ######: " + response.getRawMessage());
                callback.onError(null);
            }
        } catch (VciException | IOException e) {
            Timber.i(e, "zxc Error in firmware update method.");
            callback.onError(e);
        } finally {
            // Closes the file on every path, including errors.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    Timber.d("zxc could not close input stream");
                }
            }
        }
    }

    /**
     * Clears the flag, then stopUpdate disconnects and unsubscribes.
     */
    private void finishUpdate() {
        Timber.d("zxc finishUpdate() called ");
        updateStarted = false;
        stopUpdate();
    }

    private void registerLostVci() {
        Timber.d("zxc registerLostVci");

        // Only non-null values pass the filter, and only the first one is taken.
        final Observable<Boolean> diaXConnected = DongleMgr.getInstance().observLostVci().filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(final Boolean diaXConnected) {
                return diaXConnected != null;
            }
        }).first();


        final Observable<Boolean> diaXConnectedUnsubscribe = diaXConnected.doOnEach(new Action1<Notification<? super Boolean>>() {
            @Override
            public void call(final Notification<? super Boolean> notification) {
                Timber.d("zxcd doOnEach in Register lost Vci");
            }
        });

        // onNext unsubscribes first, so the update runs at most once per subscription, inside the
        // subscriber callback.
        updateSub = diaXConnectedUnsubscribe.subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                Timber.d("zxcd diaxVersion onCompleted");
            }

            @Override
            public void onError(final Throwable e) {
                Timber.i(e, "zxc diaxVersion onError");
            }

            @Override
            public void onNext(final Boolean aBoolean) {
                Timber.d("zxc onNext registerLostVci");
                unsubscribe();
                final String response = startConnectionAndSendUpdCommand();
                Timber.d("zxc Response in onNext: %s", response);
                // && binds tighter than ||: go on when the UPD reply was accepted, or, whatever
                // the reply, when the dongle is an LE device.
                if (response != null || connectionManager.getBtDevice() != null && connectionManager.getBtDevice().getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                    try {
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        if (false) {
                            throw (IOException) null;
                        }
                        // The secured link is dropped before the bare link to the same dongle is
                        // built.
                        connectionManager.stopConnection();
                        final FWUpdateVciConnection partitionConnection = connectionManager.createBareConnection();
                        final boolean bareConnected = connectionManager.connectBare(partitionConnection);
                        Timber.d("zxc connectionManager.startBareConnection() is ok ? " + bareConnected);
                        // Reads for up to 35000 ms whether or not connectBare succeeded; a failed
                        // connectBare has already called onError(null).
                        final QueueEntry partitionResponse = connectionManager.getConnection().read(-1, 35000L); //35 seconds
                        Timber.d("zxc partition response is " + partitionResponse);
                        if (partitionResponse != null) {
                            final String partitionMessage = partitionResponse.getRawMessage();
                            Timber.d("zxc Partition Response: %s", partitionMessage);
                            if (partitionMessage != null && partitionMessage.toLowerCase().startsWith(MSG_GET_UPD)) {
                                callback.onConnectionsEstablished();
                                // The partition is the last character: "get upd 1" updates
                                // partition1, "get upd 0" partition0; a non-digit makes parseInt
                                // throw NumberFormatException.
                                update(Integer.parseInt(partitionMessage.charAt(partitionMessage.length() - 1) + ""));
                            }
                        }
                    } catch (VciException e) {
                        Timber.d("zxc error vci on Next");
                        callback.onError(e);
                        finishUpdate();
                    } catch (InterruptedException e) {
                        Timber.d("zxc error InterruptedException on Next");
                    } catch (IOException e) {
                        Timber.d("zxc error io ex on Next");
                        callback.onError(e);
                        finishUpdate();
                    }
                } else if (connectionManager.getConnection() != null && connectionManager.getConnection().isConnected()) {
                    // A secured link that did not connect has already reported its error.
                    callback.onError(null);
                    finishUpdate();
                }
            }
        });
    }

    /**
     * Each step checks its state first, so this can run before any connection exists or more than
     * once.
     */
    public void stopUpdate() {
        updateStarted = false;

        if (connectionManager != null) {
            final FWUpdateVciConnection updConnection = connectionManager.getConnection();
            if (updConnection != null && updConnection.isConnected()) {
                updConnection.disconnect();
                Timber.d("zxc FirmwareUpdateManager stopUpdate() disconnect()");
            }
        }

        Timber.d("zxc FirmwareUpdateManager stopUpdate() updateSub " + updateSub);
        if (updateSub != null && !updateSub.isUnsubscribed()) {
            Timber.d("zxc FirmwareUpdateManager stopUpdate() unsubscribe()");
            updateSub.unsubscribe();
        }
    }

    /**
     * Disconnects through the manager, then clear() also disconnects the driver and nulls it, so
     * the stored connection cannot write again.
     */
    public void clearConnection() {
        if (connectionManager != null) {
            connectionManager.stopConnection();
            final FWUpdateVciConnection cConn = connectionManager.getConnection();
            if (cConn != null) {
                cConn.clear();
            }
        }
    }
}
