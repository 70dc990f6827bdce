package unnamed;

/**
 * A cipher's key with its initialisation vector (or nonce).
 */
public class CipherParams {

	private final SymmetricKey key;
	final byte[] iv;

	public CipherParams(SymmetricKey key, byte[] iv) {
		this.key = key;
		this.iv = iv.clone();
	}

	public SymmetricKey getParameters() {
		return key;
	}

	public byte[] getIV() {
		return iv;
	}
}
