/*
 * Holds a string subterm and two numeric subterms, read from a stream in source, start, end order,
 * and compared and hashed over all three.
 */
package unnamed;

public class SubstringTerm extends StringTerm {
    StringTerm source;
    NumericTerm start;
    NumericTerm end;

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        // Read order is fixed by the stream: superclass data, then source, start and end; each
        // cast throws if the object has the wrong type.
        super.deserializeFrom(in);
        this.source = (StringTerm) in.readObject();
        this.start = (NumericTerm) in.readObject();
        this.end = (NumericTerm) in.readObject();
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
        SubstringTerm other = (SubstringTerm) obj;
        // Comparison runs end, start, source, the reverse of the read order; the first mismatch
        // returns false.
        if (this.end == null) {
            if (other.end != null) {
                return false;
            }
        } else if (!this.end.equals(other.end)) {
            return false;
        }
        if (this.start == null) {
            if (other.start != null) {
                return false;
            }
        } else if (!this.start.equals(other.start)) {
            return false;
        }
        if (this.source == null) {
            if (other.source != null) {
                equal = false;
            }
        } else if (!this.source.equals(other.source)) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Folds as ((31 + h(end)) * 31 + h(start)) * 31 + h(source), so hashes 1, 2 and 3 give
        // 30817.
        int hashCode = ((this.end == null ? 0 : this.end.hashCode()) + 31) * 31;
        hashCode = ((this.start == null ? 0 : this.start.hashCode()) + hashCode) * 31;
        if (this.source != null) {
            i = this.source.hashCode();
        }
        return hashCode + i;
    }
}
