/*
 * Binary boolean term with two operands of any term type. accept dispatches to visitDisjunction,
 * and deserializeFrom reads left then right after the inherited fields. equals and hashCode treat
 * null operands as values, so two nulls match.
 */
package unnamed;

public class DisjunctionTerm extends BooleanTerm {
    Term left;
    Term right;

    @Override
    final public Object accept(TermVisitor termVisitor) throws EngineException {
        return termVisitor.visitDisjunction(this);
    }

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // Operands are read in the fixed order left then right. A non-Term object raises
        // ClassCastException on the cast.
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
                DisjunctionTerm disjunctionTerm = (DisjunctionTerm) obj;
                // A differing left returns false directly; the right is only examined after the
                // lefts are found equal or both null.
                if (this.left == null) {
                    if (disjunctionTerm.left != null) {
                        return false;
                    }
                } else if (!this.left.equals(disjunctionTerm.left)) {
                    return false;
                }
                if (this.right == null) {
                    if (disjunctionTerm.right != null) {
                        z = false;
                    }
                } else if (!this.right.equals(disjunctionTerm.right)) {
                    z = false;
                }
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Example: left hash 1 and right hash 1 give (1 + 31) * 31 + 1 = 993.
        int hashCode = ((this.left == null ? 0 : this.left.hashCode()) + 31) * 31;
        if (this.right != null) {
            i = this.right.hashCode();
        }
        return hashCode + i;
    }
}
