/*
 * Turns a GATT status or connection-state integer into a label for log lines: get looks the value
 * up in one static table and appends it in hex.
 */
package com.bosch.pdu.vci.leopard.android.le;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.util.SparseArray;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class BtLeStatus {

    /**
     * One table holds both profile states and GATT statuses, so equal values collide and the later
     * put wins: 0 maps to GATT_SUCCESS rather than STATE_DISCONNECTED, and 2 and 3 map to the read
     * and write permission names.
     */
    private static SparseArray statuses = new SparseArray();
    static {
        statuses.put(BluetoothProfile.STATE_CONNECTING, "STATE_CONNECTING");
        statuses.put(BluetoothProfile.STATE_CONNECTED, "STATE_CONNECTED");
        statuses.put(BluetoothProfile.STATE_DISCONNECTING, "STATE_DISCONNECTING");
        statuses.put(BluetoothProfile.STATE_DISCONNECTED, "STATE_DISCONNECTED");

        statuses.put(BluetoothGatt.GATT_SUCCESS, "GATT_SUCCESS");

        statuses.put(BluetoothGatt.GATT_READ_NOT_PERMITTED, "GATT_READ_NOT_PERMITTED");
        statuses.put(BluetoothGatt.GATT_WRITE_NOT_PERMITTED, "GATT_WRITE_NOT_PERMITTED");
        statuses.put(BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION, "GATT_INSUFFICIENT_AUTHENTICATION");
        statuses.put(BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED, "GATT_REQUEST_NOT_SUPPORTED");
        statuses.put(BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION, "GATT_INSUFFICIENT_ENCRYPTION");
        statuses.put(BluetoothGatt.GATT_INVALID_OFFSET, "GATT_INVALID_OFFSET");
        statuses.put(BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH, "GATT_INVALID_ATTRIBUTE_LENGTH");
        statuses.put(BluetoothGatt.GATT_FAILURE, "GATT_FAILURE");
        // Codes with no named constant used here are entered by value.
        statuses.put(8, "GATT_CONNECTION_TIMEOUT");
        statuses.put(19, "GATT_CONNECTION_TERMINATE_BY_PEER_USER");
        statuses.put(22, "GATT_CONNECTION_TERMINATED_BY_LOCAL_HOST");

        statuses.put(133, "GATT_ERROR");
    }

    private BtLeStatus() {
        /* purely static class */
    }

    /**
     * Example: get(257) gives GATT_FAILURE (101h), and an unlisted 300 gives GATT_UNKNOWN_STATUS
     * (12Ch).
     */
    public static String get(int status) {
        String suffix = String.format(" (%Xh)", status);
        String baseval = (String) statuses.get(status);
        if (baseval == null) {
            baseval = "GATT_UNKNOWN_STATUS";
        }
        return baseval + suffix;
    }
}
