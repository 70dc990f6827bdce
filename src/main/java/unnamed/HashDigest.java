package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digest (SHA-256, 32 bytes) from which the database keys are derived.
 */
public class HashDigest {

	private final MessageDigest digest;

	public HashDigest() {
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The digest of data; the digest is reset afterwards. */
	public byte[] hash(final byte[] data) {
		return digest.digest(data);
	}
}
