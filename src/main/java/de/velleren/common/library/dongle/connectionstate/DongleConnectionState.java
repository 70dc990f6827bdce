package de.velleren.common.library.dongle.connectionstate;

/**
 * Class used for handling connection states in client apps.
 */
public enum DongleConnectionState {

    NOT_PAIRED,
    DISCONNECTED,
    CONNECTED,
    WRONG_PIN,
    MISSING_PHONE_MAC,
    INVALID_PHONE_MAC,
    COULD_NOT_CONNECT_TO_VCI,
    ERROR
}
