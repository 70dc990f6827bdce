/*
 * Abstract root of the term hierarchy; toString returns a fixed label only.
 */
package unnamed;

public abstract class Term extends BaseRecord2 {
    @Override
    public String toString() {
        return "DDOTerm []";
    }
}
