/*
 * Abstract SimpleTerm subclass whose toString returns a fixed label only.
 */
package unnamed;

public abstract class StringTerm extends SimpleTerm {
    @Override
    public String toString() {
        return "DDOStringTerm []";
    }
}
