/*
 * IdentException subtype built from a message alone.
 */
package unnamed;

public class ConnectionException extends IdentException {
	public ConnectionException(String message) {
		super(message);
	}
}
