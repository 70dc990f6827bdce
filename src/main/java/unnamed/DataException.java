package unnamed;

/**
 * Thrown when data that a function needs is missing from the diagnostic data, e.g. a function
 * that the variant does not support.
 */
public class DataException extends Exception {

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
