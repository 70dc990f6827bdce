/*
 * Binary boolean term over two operands of any term type. accept dispatches to visitOrdered, and
 * deserializeFrom reads left then right after the inherited fields. Equality and hash combine both
 * operands.
 */
package unnamed;

public class OrderedTerm extends BooleanTerm {
    Term left;
    Term right;

    @Override
    final public Object accept(TermVisitor termVisitor) {
        return termVisitor.visitOrdered(this);
    }

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // Left must be read before right to follow the stream. A non-Term object raises
        // ClassCastException.
        left = (Term) ds.readObject();
        right = (Term) ds.readObject();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this != obj) {
            if (obj == null) {
                equal = false;
            } else if (!(getClass() == obj.getClass())) {
                equal = false;
            } else {
                OrderedTerm orderedTerm = (OrderedTerm) obj;
                // A left mismatch returns false immediately; the right is compared only once the
                // lefts match or are both null.
                if (this.left == null) {
                    if (orderedTerm.left != null) {
                        return false;
                    }
                } else if (!this.left.equals(orderedTerm.left)) {
                    return false;
                }
                if (this.right == null) {
                    if (orderedTerm.right != null) {
                        equal = false;
                    }
                } else if (!this.right.equals(orderedTerm.right)) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Example: left hash 4 and right hash 6 give (4 + 31) * 31 + 6 = 1091.
        int hashCode = ((this.left == null ? 0 : this.left.hashCode()) + 31) * 31;
        if (this.right != null) {
            i = this.right.hashCode();
        }
        return hashCode + i;
    }
}
