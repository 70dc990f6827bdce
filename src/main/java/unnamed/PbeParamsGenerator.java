package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * PKCS #5 v1 derivation: the digest is applied ITERATIONS times to password and salt; the 32
 * bytes give the 16-byte key, then the 16-byte IV.
 */
public class PbeParamsGenerator extends ParamsGenerator {

	/** Chosen here: the code does not show the iteration count. */
	static final int ITERATIONS = 1000;
	static final int KEY_SIZE = 16;
	static final int IV_SIZE = 16;

	private final HashDigest digest;

	public PbeParamsGenerator(final HashDigest digest) {
		this.digest = digest;
	}

	/** The password's characters as UTF-8 bytes. */
	public static byte[] passwordToBytes(final char[] password) {
		return password == null ? new byte[0] : new String(password).getBytes(StandardCharsets.UTF_8);
	}

	private byte[] derive() {
		if (password == null || salt == null) {
			throw new IllegalStateException("PbeParamsGenerator not initialised");
		}
		byte[] input = new byte[password.length + salt.length];
		System.arraycopy(password, 0, input, 0, password.length);
		System.arraycopy(salt, 0, input, password.length, salt.length);
		byte[] result = digest.hash(input);
		for (int i = 1; i < ITERATIONS; i++) {
			result = digest.hash(result);
		}
		return result;
	}

	@Override
	public Object generateKey() {
		byte[] derived = derive();
		byte[] key = new byte[KEY_SIZE];
		System.arraycopy(derived, 0, key, 0, KEY_SIZE);
		return new SymmetricKey(key);
	}

	@Override
	public Object generateKeyWithIv() {
		byte[] derived = derive();
		byte[] key = new byte[KEY_SIZE];
		byte[] iv = new byte[IV_SIZE];
		System.arraycopy(derived, 0, key, 0, KEY_SIZE);
		System.arraycopy(derived, KEY_SIZE, iv, 0, IV_SIZE);
		return new CipherParams(new SymmetricKey(key), iv);
	}
}
