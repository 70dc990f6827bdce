package unnamed;

/**
 * Thrown when a resource that a sequence step needs (a text, a table) cannot be resolved.
 */
public class ResourceException extends Exception {

	public ResourceException(String message) {
		super(message);
	}

	public ResourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
