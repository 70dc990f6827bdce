/*
 * Term with no fields; toString returns a fixed label only.
 */
package unnamed;

public class NullTerm extends Term {
    @Override
    public String toString() {
        return "DDONullTerm []";
    }
}
