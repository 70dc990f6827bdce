package unnamed;

/**
 * Thrown when the fault codes of the vehicle cannot be read.
 */
public class DtcReadException extends Exception {

    public DtcReadException(String message) {
        super(message);
    }

    public DtcReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
