/*
 * Declares the single callback through which VCI state changes are reported.
 */
package com.bosch.pdu.vci.leopard;

import com.bosch.pdu.vci.api.VciState;

/**
 * The interface IVciStateCallback.
 */
public interface IVciStateCallback {

    void onStateChange(VciState modstAvail);
}
