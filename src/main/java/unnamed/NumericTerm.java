/*
 * Abstract SimpleTerm subclass whose toString returns a fixed label only.
 */
package unnamed;

public abstract class NumericTerm extends SimpleTerm {
    @Override
    public String toString() {
        return "DDONumericTerm []";
    }
}
