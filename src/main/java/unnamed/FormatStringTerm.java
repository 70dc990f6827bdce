/*
 * A string term made of a label and a referenced term, restored from a stream and compared and
 * hashed by both.
 */
package unnamed;

public class FormatStringTerm extends StringTerm {
    String label;
    Term ref;

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        // Stream order is superclass data, then the label string, then the referenced object.
        super.deserializeFrom(in);
        this.label = in.readString();
        this.ref = (Term) in.readObject();
    }

    @Override
    public boolean equals(Object obj) {
        boolean eq = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FormatStringTerm other = (FormatStringTerm) obj;
        // ref is checked before label, the reverse of the read order; either order gives the same
        // answer.
        if (this.ref == null) {
            if (other.ref != null) {
                return false;
            }
        } else if (!this.ref.equals(other.ref)) {
            return false;
        }

        if (this.label == null) {
            if (other.label != null) {
                eq = false;
            }
        } else if (!this.label.equals(other.label)) {
            eq = false;
        }

        return eq;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Combines as (31 + h(ref)) * 31 + h(label), so a null ref and label "a" give 31 * 31 + 97
        // = 1058.
        int refHash = (this.ref == null ? 0 : this.ref.hashCode()) + 31;
        if (this.label != null) {
            i = this.label.hashCode();
        }
        return (refHash * 31) + i;
    }
}
