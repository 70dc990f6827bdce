/*
 * Holds the UUIDs of the serial-port GATT service, its TX and RX characteristics and the client
 * characteristic configuration descriptor, and maps the three serial-port UUIDs to readable names.
 */
package com.bosch.pdu.vci.leopard.android.le;

import java.util.HashMap;
import java.util.UUID;

public final class BtLeAttributes {

    /**
     * Filled once in the static block; CLIENT_CHARACTERISTIC_CONFIG is not entered, so looking it
     * up gives the default.
     */
    private static HashMap names = new HashMap();

    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_SERVICE_SERIALPORT = UUID.fromString("e079c6a0-aa8b-11e3-a903-0002a5d5c51b");
    public static final UUID UUID_SERIALPORT_TX      = UUID.fromString("ffee12c0-aa89-11e3-9cef-0002a5d5c51b");
    public static final UUID UUID_SERIALPORT_RX      = UUID.fromString("aabb12c0-aa89-11e3-9cef-0002a5d5c51b");


    static {
        names.put(UUID_SERVICE_SERIALPORT, "Serial Port Service");
        names.put(UUID_SERIALPORT_TX, "Serial Port TX Characteristic");
        names.put(UUID_SERIALPORT_RX, "Serial Port RX Characteristic");
    }

    private BtLeAttributes() {
        // Prevent construction
    }

    /**
     * UUID.fromString throws IllegalArgumentException for a malformed string, so defaultName does
     * not cover bad input.
     */
    public static String lookup(String uuid, String defaultName) {
        return lookup(UUID.fromString(uuid), defaultName);
    }

    /**
     * Returns defaultName for any UUID missing from the map, including null.
     */
    public static String lookup(UUID uuid, String defaultName) {
        String name = (String) names.get(uuid);
        return name != null ? name : defaultName;
    }
}
