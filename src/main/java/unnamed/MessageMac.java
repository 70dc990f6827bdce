package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The 32-byte digest (SHA-256) over which the dongle's certificate signature is made.
 */
public class MessageMac {

	private final MessageDigest digest;

	public MessageMac() {
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void update(byte[] data, int offset, int length) {
		digest.update(data, offset, length);
	}

	/** Writes the 32-byte digest to out and resets the digest. */
	public int finish(byte[] out) {
		byte[] result = digest.digest();
		System.arraycopy(result, 0, out, 0, result.length);
		return result.length;
	}
}
