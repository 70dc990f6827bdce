package unnamed;

/**
 * Thrown when a diagnostic database cannot be opened, queried or its content decoded.
 */
public class DatabaseException extends Exception {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
