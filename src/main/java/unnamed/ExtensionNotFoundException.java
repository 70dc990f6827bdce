package unnamed;

/**
 * Thrown when no provider has registered an extension for the asked interface.
 */
public class ExtensionNotFoundException extends RuntimeException {

	public ExtensionNotFoundException(String message) {
		super(message);
	}
}
