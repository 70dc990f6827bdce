/*
 * Identifier kinds used to get and set keys on a vehicle's classification.
 */
package de.velleren.common.library.model.cars;

public enum KeyType {
    FAS_IDENT, ACES_IDENT, ACES_ENGINE, ESI_IDENT
}
