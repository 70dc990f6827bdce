/*
 * An integer term over one string subterm, read from a stream and compared only by that subterm.
 */
package unnamed;

public class StringLengthTerm extends IntegerTerm {
    StringTerm node;

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        // Superclass data is read first; the next stream object must be a StringTerm or the cast
        // throws ClassCastException.
        super.deserializeFrom(in);
        this.node = (StringTerm) in.readObject();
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
        StringLengthTerm other = (StringLengthTerm) obj;
        if (this.node == null) {
            if (other.node != null) {
                equal = false;
            }
        } else if (!this.node.equals(other.node)) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int i = 0;
        if (this.node != null) {
            i = this.node.hashCode();
        }
        // Subterm hash plus 31; a null subterm gives 31, matching equals.
        return i + 31;
    }
}
