package unnamed;

/**
 * Thrown when a formula or expression cannot be parsed or evaluated.
 */
public class ExpressionException extends Exception {

    public ExpressionException(String message) {
        super(message);
    }

    public ExpressionException(String message, Throwable cause) {
        super(message, cause);
    }
}
