package com.bosch.pdu.vci.leopard.secure;

/**
 * The interface {@link IKeyStore} contains all methods to get keys from the keystore.
 */
public interface IKeyStore {

	/**
	 * Returns the pairing certificate
	 *
	 * @return the certificate
	 */
	public byte[] getPairingCertificate();

	/**
	 * Returns the production plant public key
	 *
	 * @return the public key
	 */
	public byte[] getProductionPlantPublicKey();

	/**
	 * Returns the pairing public key
	 *
	 * @return the pairing public key
	 */
	public byte[] getPairingPublicKey();

	/**
	 * Returns the pairing private key
	 *
	 * @return the pairing private key
	 */
	public byte[] getPairingPrivateKey();

	/**
	 * Returns the donglePassKey
	 *
	 * @return the donglePassKey
	 */
	public byte[] getDonglePassKey();
}
