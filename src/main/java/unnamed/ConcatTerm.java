/*
 * Holds two string subterms read from a stream, and compares and hashes them by value.
 */
package unnamed;

public class ConcatTerm extends StringTerm {
    StringTerm left;
    StringTerm right;

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        // The superclass's data comes first in the stream, then left and right; reordering these
        // reads would misalign every later field.
        super.deserializeFrom(in);
        this.left = (StringTerm) in.readObject();
        this.right = (StringTerm) in.readObject();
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
        // Comparing exact classes means a subclass instance never equals a ConcatTerm; two null
        // subterms count as equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ConcatTerm other = (ConcatTerm) obj;
        if (this.left == null) {
            if (other.left != null) {
                return false;
            }
        } else if (!this.left.equals(other.left)) {
            return false;
        }
        if (this.right == null) {
            if (other.right != null) {
                eq = false;
            }
        } else if (!this.right.equals(other.right)) {
            eq = false;
        }
        return eq;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Combines as (31 + h(left)) * 31 + h(right), so hashes 1 and 2 give 994.
        int leftHash = (this.left == null ? 0 : this.left.hashCode()) + 31;
        if (this.right != null) {
            i = this.right.hashCode();
        }
        return (leftHash * 31) + i;
    }
}
