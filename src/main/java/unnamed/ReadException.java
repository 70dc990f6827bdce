package unnamed;

/**
 * Thrown when a stored object (a database blob's MessagePack graph) cannot be read or decoded.
 */
public class ReadException extends Exception {

    public ReadException(String message) {
        super(message);
    }

    public ReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
