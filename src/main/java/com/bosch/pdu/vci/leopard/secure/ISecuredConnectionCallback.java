/*
 * Gives the keys for a dongle from its certificate and MAC, or times out.
 */
package com.bosch.pdu.vci.leopard.secure;

import com.bosch.divaa.base.exception.TimeoutException;

public interface ISecuredConnectionCallback {

	public IKeyStore getKeys(byte[] dongleCertificate, byte[] dongleMac) throws TimeoutException;

}
