package unnamed;

/**
 * The keys of a secured dongle link: the pairing keys handed in by the key store, the dongle's
 * public key from the handshake, and the session key with the send and receive nonces that the
 * secured streams use.
 */
public class SecureChannelConfig {

	public byte[] pairingCertificate;
	public byte[] productionPlantPublicKey;
	public byte[] pairingPublicKey;
	public byte[] pairingPrivateKey;
	public byte[] donglePassKey;
	public byte[] donglePublicKey;
	public byte[] sessionKey;
	public byte[] nonceSend;
	public byte[] nonceReceive;

	public SecureChannelConfig(byte[] pairingCertificate, byte[] productionPlantPublicKey, byte[] pairingPublicKey,
			byte[] pairingPrivateKey, byte[] donglePassKey) {
		this.pairingCertificate = pairingCertificate;
		this.productionPlantPublicKey = productionPlantPublicKey;
		this.pairingPublicKey = pairingPublicKey;
		this.pairingPrivateKey = pairingPrivateKey;
		this.donglePassKey = donglePassKey;
	}

	public byte[] getPairingCertificate() {
		return pairingCertificate;
	}

	public byte[] getProductionPlantPublicKey() {
		return productionPlantPublicKey;
	}

	public byte[] getPairingPrivateKey() {
		return pairingPrivateKey;
	}

	public byte[] getDonglePassKey() {
		return donglePassKey;
	}
}
