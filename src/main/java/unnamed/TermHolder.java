/*
 * Named object carrying one term, read after the NamedObject fields. Subclasses extend its read
 * order, equality and hash.
 */
package unnamed;

public class TermHolder extends NamedObject {
    Term term;

    @Override
    public void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // The term is read last here, so subclasses that call super first read their own fields
        // after it.
        term = (Term) ds.readObject();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this != obj) {
            // NamedObject's checks must pass first. The objects must then share a class and hold
            // equal or both-null terms.
            if (super.equals(obj)) {
                if (!(getClass() == obj.getClass())) {
                    equal = false;
                } else {
                    TermHolder termHolder = (TermHolder) obj;
                    if (this.term == null) {
                        if (termHolder.term != null) {
                            equal = false;
                        }
                    } else if (!this.term.equals(termHolder.term)) {
                        equal = false;
                    }
                }
            } else {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Example: a super hash of 7 and a null term give 7 * 31 + 0 = 217.
        return (super.hashCode() * 31) + (this.term == null ? 0 : this.term.hashCode());
    }
}
