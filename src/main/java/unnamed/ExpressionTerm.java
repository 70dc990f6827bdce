package unnamed;

/**
 * Base of the terms that compute a value (simple terms and callbacks); toString is constant text.
 */
public abstract class ExpressionTerm extends Term {
    @Override
    public String toString() {
        return "DDOExpressionTerm []";
    }
}
