/*
 * Abstract base for boolean-valued terms; toString returns a fixed label only.
 */
package unnamed;

public abstract class BooleanTerm extends SimpleTerm implements Visitable {
    @Override
    public String toString() {
        return "DDOBooleanTerm []";
    }
}
