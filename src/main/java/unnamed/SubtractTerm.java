/*
 * Holds two numeric subterms read from a stream, and compares and hashes them by value.
 */
package unnamed;

public class SubtractTerm extends NumericTerm {
    NumericTerm first;
    NumericTerm second;

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        // Superclass data is read first, then first and second in that order; each must be a
        // NumericTerm or the cast throws.
        super.deserializeFrom(in);
        this.first = (NumericTerm) in.readObject();
        this.second = (NumericTerm) in.readObject();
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
        // Exact class comparison keeps subclasses unequal; a null subterm equals only a null
        // subterm.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SubtractTerm other = (SubtractTerm) obj;
        if (this.first == null) {
            if (other.first != null) {
                return false;
            }
        } else if (!this.first.equals(other.first)) {
            return false;
        }
        if (this.second == null) {
            if (other.second != null) {
                equal = false;
            }
        } else if (!this.second.equals(other.second)) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Combines as (31 + h(first)) * 31 + h(second), so hashes 1 and 2 give 994.
        int hashCode = (this.first == null ? 0 : this.first.hashCode()) + 31;
        if (this.second != null) {
            i = this.second.hashCode();
        }
        return (hashCode * 31) + i;
    }
}
