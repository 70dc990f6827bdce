package unnamed;

/**
 * Thrown when a formula cannot be evaluated: a syntax error, an unknown variable or a division
 * by zero.
 */
public class EvaluationException extends Exception {

    public EvaluationException() {
        super();
    }

    public EvaluationException(String message) {
        super(message);
    }
}
