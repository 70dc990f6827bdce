/*
 * Checked ProcessingException that takes a message and an optional cause.
 */
package unnamed;

public class WrappedException extends ProcessingException {

	public WrappedException(String msg) {
		super(msg);
	}

	public WrappedException(String msg, Throwable e) {
		super(msg, e);
	}
}
