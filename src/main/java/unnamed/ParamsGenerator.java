package unnamed;

/**
 * Derives a cipher key, or a key and an IV, from a password and a salt.
 */
public abstract class ParamsGenerator {

	protected byte[] password;
	protected byte[] salt;

	public void init(final byte[] password, final byte[] salt) {
		this.password = password;
		this.salt = salt;
	}

	/** The key alone: a {@link SymmetricKey}. */
	public abstract Object generateKey();

	/** The key and the IV that follows it: a {@link CipherParams}. */
	public abstract Object generateKeyWithIv();
}
