/*
 * Binary boolean term over two operands of any term type. accept dispatches to visitConjunction,
 * and deserializeFrom reads left then right after the inherited fields. Equality and hash combine
 * both operands.
 */
package unnamed;

public class ConjunctionTerm extends BooleanTerm {
    Term left;
    Term right;

    @Override
    final public Object accept(TermVisitor termVisitor) {
        return termVisitor.visitConjunction(this);
    }

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // The order, left then right, must match the stream. A non-Term object throws
        // ClassCastException.
        left = (Term) ds.readObject();
        right = (Term) ds.readObject();
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this != obj) {
            if (obj == null) {
                z = false;
            } else if (!(getClass() == obj.getClass())) {
                z = false;
            } else {
                ConjunctionTerm conjunctionTerm = (ConjunctionTerm) obj;
                // A left mismatch returns false immediately; the right is compared only once the
                // lefts agree or are both null.
                if (this.left == null) {
                    if (conjunctionTerm.left != null) {
                        return false;
                    }
                } else if (!this.left.equals(conjunctionTerm.left)) {
                    return false;
                }
                if (this.right == null) {
                    if (conjunctionTerm.right != null) {
                        z = false;
                    }
                } else if (!this.right.equals(conjunctionTerm.right)) {
                    z = false;
                }
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Example: left hash 2 and a null right give (2 + 31) * 31 + 0 = 1023.
        int hashCode = ((this.left == null ? 0 : this.left.hashCode()) + 31) * 31;
        if (this.right != null) {
            i = this.right.hashCode();
        }
        return hashCode + i;
    }
}
