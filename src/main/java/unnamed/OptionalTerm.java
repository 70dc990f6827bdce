/*
 * Record holding one term read after the BaseRecord2 fields. Two instances are equal when their
 * terms are equal or both null.
 */
package unnamed;

public class OptionalTerm extends BaseRecord2 {
    Term term;

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // The cast to Term throws ClassCastException if the stream holds another object type.
        term = (Term) ds.readObject();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this != obj) {
            if (obj == null) {
                equal = false;
            } else if (!(getClass() == obj.getClass())) {
                equal = false;
            } else {
                OptionalTerm optionalTerm = (OptionalTerm) obj;
                if (this.term == null) {
                    if (optionalTerm.term != null) {
                        equal = false;
                    }
                } else if (!this.term.equals(optionalTerm.term)) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // A null term gives 31; otherwise the result is the term's hash plus 31.
        return (this.term == null ? 0 : this.term.hashCode()) + 31;
    }
}
