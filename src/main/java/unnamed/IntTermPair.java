/*
 * Adds a count and a nested term to NullableInteger. They are read after the inherited rank, flags
 * and value, and equality first delegates to NullableInteger.
 */
package unnamed;

public class IntTermPair extends NullableInteger {
    int count;
    Term term;

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        count = ds.readInt();
        term = (Term) ds.readObject();
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this != obj) {
            // NullableInteger.equals compares only its value and rejects null or other classes.
            // The rank and flags therefore play no part in equality here.
            if (super.equals(obj)) {
                if (!(getClass() == obj.getClass())) {
                    z = false;
                } else {
                    IntTermPair intTermPair = (IntTermPair) obj;
                    if (this.count != intTermPair.count) {
                        z = false;
                    } else if (this.term == null) {
                        if (intTermPair.term != null) {
                            z = false;
                        }
                    } else if (!this.term.equals(intTermPair.term)) {
                        z = false;
                    }
                }
            } else {
                z = false;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Folds in each part with factor 31: the super hash, then count, then the term hash, or 0
        // for a null term.
        return ((((super.hashCode() * 31) + this.count) * 31) + (this.term == null ? 0 : this.term.hashCode()));
    }
}
