package unnamed;

/**
 * Thrown when the data handed to a cipher does not fit its buffers.
 */
public class CipherDataException extends RuntimeException {
	public CipherDataException(final String message) {
		super(message);
	}
}
