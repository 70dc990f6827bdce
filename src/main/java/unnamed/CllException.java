/*
 * Validation error, holding only a log message, that channel creation may throw.
 */
package unnamed;

public class CllException extends ValidationException {

	public CllException(String logMessage) {
		super(logMessage);
	}

}
