/*
 * Abstract ExpressionTerm subclass whose toString returns a fixed label only.
 */
package unnamed;

public abstract class SimpleTerm extends ExpressionTerm {
    @Override
    public String toString() {
        return "DDOSimpleTerm []";
    }
}
