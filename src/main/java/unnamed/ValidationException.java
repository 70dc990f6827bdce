/*
 * Checked ProcessingException that carries a message only, with no cause.
 */
package unnamed;

public class ValidationException extends ProcessingException {

	public ValidationException(String msg) {
		super(msg);
	}
}
