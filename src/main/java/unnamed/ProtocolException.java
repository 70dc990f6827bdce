/*
 * IdentException subtype built from a message alone.
 */
package unnamed;

public class ProtocolException extends IdentException {
	public ProtocolException(String message) {
		super(message);
	}
}
