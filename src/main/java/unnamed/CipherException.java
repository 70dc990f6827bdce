package unnamed;

/**
 * Wraps IllegalStateException, IllegalArgumentException, CipherDataException
 * and CipherTextException raised while setting up or running the cipher.
 */
public class CipherException extends Exception {
	public CipherException(final Exception e) {
		super(e);
	}
}
