/*
 * Abstract NumericTerm subclass whose toString returns a fixed label only.
 */
package unnamed;

public abstract class FloatTerm extends NumericTerm {
    @Override
    public String toString() {
        return "DDOFloatTerm []";
    }
}
