/*
 * Binary boolean term with two operands of any term type. accept dispatches to visitInequality,
 * and deserializeFrom reads left then right after the inherited fields. equals and hashCode
 * compare operands by value, treating two nulls as equal.
 */
package unnamed;

public class InequalityTerm extends BooleanTerm {
    Term left;
    Term right;

    @Override
    final public Object accept(TermVisitor termVisitor) throws EngineException {
        return termVisitor.visitInequality(this);
    }

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // The stream order is left then right. A non-Term object here fails with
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
                InequalityTerm inequalityTerm = (InequalityTerm) obj;
                // A differing left returns false straight away; the right is compared only when
                // the lefts are equal or both null.
                if (this.left == null) {
                    if (inequalityTerm.left != null) {
                        return false;
                    }
                } else if (!this.left.equals(inequalityTerm.left)) {
                    return false;
                }
                if (this.right == null) {
                    if (inequalityTerm.right != null) {
                        z = false;
                    }
                } else if (!this.right.equals(inequalityTerm.right)) {
                    z = false;
                }
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Example: left hash 3 and a null right give (3 + 31) * 31 + 0 = 1054.
        int hashCode = ((this.left == null ? 0 : this.left.hashCode()) + 31) * 31;
        if (this.right != null) {
            i = this.right.hashCode();
        }
        return hashCode + i;
    }
}
