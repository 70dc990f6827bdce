/*
 * Lists vehicle data kinds, each with a fixed int code returned by toInt; the codes run from 0 to
 * 10 in declaration order.
 */
package de.velleren.connected.enums;

/**
 * Enum containing all vehicle data types available
 */
public enum VehicleDataTypesEnum {
    BRAND(0),
    YEAR(1),
    MODEL(2),
    VARIANT(3),
    POWER(4),
    TYPE(5),
    BUILD_FROM(6),
    BUILD_TO(7),
    INTERNAL_MODEL(8),
    FUEL(9),
    ENGINE_CODE(10);

    private final int value;

    VehicleDataTypesEnum(int value) {
        this.value = value;
    }

    public final int toInt() {
        return value;
    }
}
