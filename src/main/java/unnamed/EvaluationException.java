package unnamed;

/**
 * Thrown when a formula cannot be evaluated: a syntax error, an unknown variable or a division
 * by zero.
 */
public class EvaluationException extends ExpressionException {

    public EvaluationException() {
        super("Formula could not be evaluated");
    }

    public EvaluationException(String message) {
        super(message);
    }
}
