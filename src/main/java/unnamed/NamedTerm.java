/*
 * Term pairing a string name with a value term, read in that order.
 */
package unnamed;

public class NamedTerm extends Term {
    String name;
    Term value;

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        name = ds.readString();
        value = (Term) ds.readObject();
    }
}
