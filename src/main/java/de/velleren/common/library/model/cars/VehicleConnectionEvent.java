/*
 * Immutable message saying whether the vehicle with a given VIN has just connected or
 * disconnected; receivers test it with isConnected, optionally for one VIN only.
 */
package de.velleren.common.library.model.cars;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Class for messaging about Vehicle Connection events
 *
 */
public class VehicleConnectionEvent {

    public static final int VEHICLE_DISCONNECTED = 0;
    public static final int VEHICLE_CONNECTED = 1;
    private final int eventId;
    private final String vin;

    public VehicleConnectionEvent(@ConnectionState int event, String vin) {
        this.eventId = event;
        this.vin = vin;
    }

    public boolean isConnected() {
        return eventId == VEHICLE_CONNECTED;
    }

    /**
     * False for a null argument, a different VIN or a disconnect event; the VIN must match and the
     * event must be a connect.
     */
    public boolean isConnected(String vin) {
        return vin != null && vin.equals(this.vin) && eventId == VEHICLE_CONNECTED;
    }

    public int getEvent() {
        return eventId;
    }

    public String getVehicleVin() {
        return vin;
    }

    @Override
    public String toString() {
        return "VehicleConnectionEvent{" +
                "eventId=" + eventId +
                ", vin='" + vin + '\'' +
                '}';
    }

    /**
     * Lint-only check that limits the constructor argument to the two constants; source retention
     * leaves nothing of it at runtime.
     */
    @IntDef({VEHICLE_DISCONNECTED, VEHICLE_CONNECTED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionState {
    }
}
