/*
 * A string term holding one linked subterm, restored from a stream and compared only by that
 * subterm.
 */
package unnamed;

public class ConditionalStringTerm extends StringTerm {
    LinkTerm item;

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        // Superclass data is read first; the next stream object must be a LinkTerm or the cast
        // throws ClassCastException.
        super.deserializeFrom(in);
        this.item = (LinkTerm) in.readObject();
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
        ConditionalStringTerm other = (ConditionalStringTerm) obj;
        if (this.item == null) {
            if (other.item != null) {
                z = false;
            }
        } else if (!this.item.equals(other.item)) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        int i = 0;
        if (this.item != null) {
            i = this.item.hashCode();
        }
        // A null item hashes to 31, in line with equals treating two null items as equal.
        return i + 31;
    }
}
