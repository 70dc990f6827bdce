package unnamed;

/**
 * Thrown when the OBD session cannot be set up on the vehicle's OBD link.
 */
public class ObdInitException extends Exception {

    public ObdInitException(String message) {
        super(message);
    }

    public ObdInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
