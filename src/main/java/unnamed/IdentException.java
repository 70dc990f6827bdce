package unnamed;

/**
 * Thrown when an ECU or its variant cannot be identified.
 */
public class IdentException extends Exception {

    public IdentException(String message) {
        super(message);
    }

    public IdentException(String message, Throwable cause) {
        super(message, cause);
    }
}
