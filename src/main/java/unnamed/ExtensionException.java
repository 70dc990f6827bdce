/*
 * Checked exception built from a message and declared by every SqlStatement method.
 */
package unnamed;

public class ExtensionException extends Exception {
	public ExtensionException(String message) {
		super(message);
	}
}
