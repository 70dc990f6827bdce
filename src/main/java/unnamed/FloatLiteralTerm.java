/*
 * A float term whose value is kept as source text, read from a stream after the superclass data
 * and compared by that text.
 */
package unnamed;

public class FloatLiteralTerm extends FloatTerm {
    String text;

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        super.deserializeFrom(in);
        this.text = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FloatLiteralTerm other = (FloatLiteralTerm) obj;
        // Texts compare as strings, so "1.0" and "1.00" are different terms.
        if (this.text == null) {
            if (other.text != null) {
                z = false;
            }
        } else if (!this.text.equals(other.text)) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // A null text hashes to 31; otherwise String.hashCode plus 31, so "a" (97) gives 128.
        return ((this.text == null ? 0 : this.text.hashCode()) + 31) ;
    }
}
