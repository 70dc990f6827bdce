/*
 * Checked exception carrying a message and, optionally, the cause that triggered it.
 */
package unnamed;

public class DdoException extends Exception {
    public DdoException(String message) {
        super(message);
    }

    public DdoException(String message, Throwable cause) {
        super(message, cause);
    }
}
