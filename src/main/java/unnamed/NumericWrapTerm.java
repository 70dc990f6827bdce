/*
 * A numeric term over one referenced term, read from a stream and compared only by that reference.
 */
package unnamed;

public class NumericWrapTerm extends NumericTerm {
    Term ref;

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        // The superclass reads first; the next stream object may be any Term subtype.
        super.deserializeFrom(in);
        this.ref = (Term) in.readObject();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        NumericWrapTerm other = (NumericWrapTerm) obj;
        if (this.ref == null) {
            if (other.ref != null) {
                equal = false;
            }
        } else if (!this.ref.equals(other.ref)) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int i = 0;
        if (this.ref != null) {
            i = this.ref.hashCode();
        }
        // Reference hash plus 31; a null reference gives 31, matching equals.
        return i + 31;
    }
}
