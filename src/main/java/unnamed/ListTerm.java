/*
 * Abstract CollectionTerm subclass whose toString returns a fixed label only.
 */
package unnamed;

public abstract class ListTerm extends CollectionTerm {
    @Override
    public String toString() {
        return "DDOListTerm []";
    }
}
