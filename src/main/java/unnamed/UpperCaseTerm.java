/*
 * A string term wrapping one string subterm, read from a stream and compared only by that subterm.
 */
package unnamed;

public class UpperCaseTerm extends StringTerm {
    StringTerm inner;

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        // Superclass data is read first; the next stream object must be a StringTerm or the cast
        // throws ClassCastException.
        super.deserializeFrom(in);
        this.inner = (StringTerm) in.readObject();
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
        UpperCaseTerm other = (UpperCaseTerm) obj;
        if (this.inner == null) {
            if (other.inner != null) {
                equal = false;
            }
        } else if (!this.inner.equals(other.inner)) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int i = 0;
        if (this.inner != null) {
            i = this.inner.hashCode();
        }
        // Subterm hash plus 31; a null subterm gives 31, matching equals.
        return i + 31;
    }
}
