/*
 * Abstract ConditionTerm that is also a NodeHandler; toString returns a fixed label only.
 */
package unnamed;

public abstract class LinkTerm extends ConditionTerm implements NodeHandler {
    @Override
    public String toString() {
        return "DDOLinkTerm []";
    }
}
