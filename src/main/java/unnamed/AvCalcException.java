package unnamed;

/**
 * Thrown when an actual value cannot be calculated from the ECU's answer.
 */
public class AvCalcException extends Exception {

    public AvCalcException(String message) {
        super(message);
    }

    public AvCalcException(String message, Throwable cause) {
        super(message, cause);
    }
}
