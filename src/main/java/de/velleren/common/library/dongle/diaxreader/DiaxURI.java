package de.velleren.common.library.dongle.diaxreader;

import android.text.TextUtils;

import timber.log.Timber;

/**
 * This enum contains all known diax uris. When adding new ones, put the uris into the right place!
 */
public enum DiaxURI {
    FUEL_LEVEL("av", "0066e5e2-538c-4c0e-a127-4794bb47c580"), //The fuel level
    FUEL_AVG_CONSUMPTION("av", "06b5cdf7-4daa-48e6-ad60-5f9d2b9cd3df"), //The average fuel consumption
    FUEL_LEVEL_PERCENT("av", "0250a9c3-2214-4f05-ab0c-8bc28e8ea44f"), //The percentage amount of fuel left
    MILEAGE("av", "02a0e12c-9d5f-499e-a654-0f26b4ec72d7"), //The vehicle's mileage
    VEHICLE_SPEED("ecu/OBDII/av", "VSS"), //Vehicle speed
    NEXT_SERVICE_INTERVAL_DISTANCE("av", "00f6070c-d533-4438-a5a1-f724f0ff1821"), //The next service interval distance
    NEXT_SERVICE_INTERVAL_DAYS("av", "0325cfe4-66f8-4ea4-a3b4-621ae11555bf"), //The next service interval (given in days)
    ENGINE_SPEED("ecu/OBDII/av", "RPM"), //Engine speed
    DTC("ecu/OBDII", "dtcs"), //Diagnostic trouble codes
    BATTERY_VOLTAGE("av", "02900594-49c4-49aa-a27c-cface0827015"), //The battery's voltage
    OIL_LEVEL("av", "06d3d51b-94ec-4a69-a6cb-f7f36651264a"), //The engine's oil level
    OIL_PRESSURE("av", "02ebe6c4-cff1-4d03-a0fd-58cbf743a7dc"), //The engine's oil pressure
    OIL_WARNING_LAMP("av", "02ebe6c4-cff1-4d03-a0fd-58cbf743a7dc"), //Oil warning lamp
    DISTANCE_TRAVELED_SINCE_DTCS_CLEARED("av", "06c22595-c60b-45f9-8ef0-61a938a8f35e"), //Distance traveled since DTCs cleared
    EFR("ecu/OBDII/av", "EFR"),
    MAF("ecu/OBDII/av", "MAF"), //Mass air flow rate
    MAP("ecu/OBDII/av", "MAP"), //Manifold absolute pressure
    IAT("ecu/OBDII/av", "IAT"), //Intake air temperature

    /**
     * Its prefix is empty, so its uri is "/avs" with no prefix segment.
     */
    ALL_AVAILABLE_LIST("", "avs");

    private final String id;
    private final String prefix;
    private final String uri;

    DiaxURI(String prefix, String _id) {
        this.id = _id;
        this.prefix = prefix;
        // generateUri reads prefix and id, so it must run after both are assigned.
        this.uri = this.generateUri();
    }

    /**
     * @param uriString uri as string
     * @return uri object, or null if no uri matches
     */
    public static DiaxURI getFromString(String uriString) {
        // Scans in declaration order with an exact, case-sensitive match. When two constants
        // produce the same uri, the one declared first is returned. A null or unknown string is
        // logged and yields null.
        for (DiaxURI diaxUri : DiaxURI.values()) {
            if (diaxUri.getUri().equals(uriString)) {
                return diaxUri;
            }
        }
        Timber.d("DiaxURI failed at: %s", uriString);
        return null;
    }

    /**
     * @return id diax as string
     */
    public final String getId() {
        return this.id;
    }

    /**
     * @return prefix diax as string
     */
    public final String getPrefix() {
        return this.prefix;
    }

    /**
     * @return uri as string
     */
    public final String getUri() {
        return this.uri;
    }

    private String generateUri() {
        // Example: VEHICLE_SPEED gives "/ecu/OBDII/av/VSS", and ALL_AVAILABLE_LIST gives "/avs".
        return TextUtils.isEmpty(this.prefix) ? "/" + this.id : "/" + this.prefix + "/" + this.id;
    }

    /**
     * Returns the uri, not the constant name. Use name() for the name.
     */
    @Override
    public final String toString() {
        return this.uri;
    }
}
