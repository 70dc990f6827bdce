package de.velleren.common.library.model.carhealth;

/**
 * How sure a repair hint (Identifix) is.
 */
public enum FixLevel {
    LOW, MEDIUM, HIGH
}
