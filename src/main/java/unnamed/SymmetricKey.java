package unnamed;

/**
 * A secret key for a cipher.
 */
public class SymmetricKey {

	private final byte[] key;

	public SymmetricKey(byte[] key) {
		this.key = key.clone();
	}

	public byte[] getKey() {
		return key;
	}
}
