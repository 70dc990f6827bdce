package unnamed;

/**
 * This exception is thrown as soon as a lookup failed somewhere.
 *
 */
public class LookupException extends Exception {

    /**
     * Constructs a new instance of this class.
     *
     * @param errorString the error string
     */
    public LookupException(String errorString) {
        super(errorString);
    }

    /**
     * Constructs a new instance of this class.
     *
     * @param errorString the error string
     * @param cause       the exception which was the cause of this exception
     */
    public LookupException(String errorString, Throwable cause) {
        // Keeps the cause, so database, I/O and decoding failures wrapped in this exception still
        // show their original stack trace.
        super(errorString, cause);
    }
}
