package unnamed;

/**
 * A term computed by code. apply returns the TermValue, or null after pushing this term and a
 * missing dependency onto the scope's stack.
 */
public abstract class CallbackTerm extends ExpressionTerm {
    public abstract Object apply(EvaluationScope scope) throws ConfigurationException;

    @Override
    public String toString() {
        return "DDOCallbackTerm []";
    }
}
