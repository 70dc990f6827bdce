package unnamed;

/**
 * Thrown when an actual value has no UUID (or an unknown one).
 */
public class UuidException extends Exception {

    public UuidException(String message) {
        super(message);
    }
}
