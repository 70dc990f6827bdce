package unnamed;

/**
 * Thrown when a communication operation on a logical link fails or gets no answer.
 */
public class CopException extends WrappedException {

    public CopException(String message) {
        super(message);
    }

    public CopException(String message, Throwable cause) {
        super(message, cause);
    }
}
