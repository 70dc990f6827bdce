package unnamed;

/**
 * Base of the link terms, which a {@link ConditionEvaluator} resolves through {@link #handle}.
 */
public abstract class ConditionTerm extends Term implements NodeHandler {
    @Override
    public String toString() {
        return "DDOConditionTerm []";
    }
}
