/*
 * A string term holding one int, read from a stream after the superclass data and compared by that
 * value.
 */
package unnamed;

public class ReferenceStringTerm extends StringTerm {
    int count;

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        super.deserializeFrom(in);
        this.count = in.readInt();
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
        ReferenceStringTerm other = (ReferenceStringTerm) obj;
        if (this.count != other.count) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // count 5 hashes to 36; adding a constant is one-to-one on int, so distinct counts never
        // share a hash.
        return this.count + 31;
    }
}
