package unnamed;

/**
 * Thrown when the cipher text does not decrypt to correctly padded data.
 */
public class CipherTextException extends Exception {
	public CipherTextException(final String message) {
		super(message);
	}
}
