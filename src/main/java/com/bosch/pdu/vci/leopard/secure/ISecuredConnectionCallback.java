package com.bosch.pdu.vci.leopard.secure;

public interface ISecuredConnectionCallback {

	public IKeyStore getKeys(byte[] dongleCertificate, byte[] dongleMac);

}
