/*
 * Abstract Term subclass whose toString returns a fixed label only.
 */
package unnamed;

public abstract class CollectionTerm extends Term {
    @Override
    public String toString() {
        return "DDOCollectionTerm []";
    }
}
