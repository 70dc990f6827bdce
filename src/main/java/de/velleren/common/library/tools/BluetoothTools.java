package de.velleren.common.library.tools;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import timber.log.Timber;

public class BluetoothTools {

    /**
     * Above LOLLIPOP this builds a MAC-style string from Build.SERIAL, DEVICE and FINGERPRINT, so
     * the same build values always give the same string. Otherwise it returns the default
     * Bluetooth adapter's address.
     */
    public static String getMACAddress() {
        String macAddress;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            // get all the information available in the device,
            // this includes SERIAL, DEVICE_NAME and FINGERPRINT
            String ID = Build.SERIAL + Build.DEVICE + Build.FINGERPRINT;

            // create md6 bytes
            final int MD6_BYTE_LENGTH = 6;
            byte md6[] = new byte[MD6_BYTE_LENGTH];

            //distribute the bytes in the md6
            if (ID.length() > MD6_BYTE_LENGTH) {
                for (int i = 0; i < ID.length(); i++) {
                    // Each character is added into byte slot i % 6, and byte overflow wraps
                    // around.
                    md6[i % MD6_BYTE_LENGTH] += ID.charAt(i);
                }
            } else {
                for (int i = 0; i < MD6_BYTE_LENGTH; i++) {
                    // An ID of six characters or fewer is repeated cyclically until all six bytes
                    // are filled.
                    md6[i] += ID.charAt(i % ID.length());
                }
            }

            // string representation buffer (MAC address, 6 bytes)
            StringBuilder macStringBuilder = new StringBuilder(17);

            for (int i = 0; i < MD6_BYTE_LENGTH; i++) {

                // extract to uppercase
                macStringBuilder.append(String.format("%02X", (byte) Math.abs(md6[i])));

                // make splitter
                if (i < MD6_BYTE_LENGTH - 1) macStringBuilder.append(":");
            }

            Timber.d("BluetoothTools generated mac: %s", macStringBuilder.toString());
            macAddress = macStringBuilder.toString();
        } else {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            macAddress = adapter != null ? adapter.getAddress() : null;
        }
        return macAddress;
    }
}
