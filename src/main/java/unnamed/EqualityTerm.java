/*
 * Binary boolean term over two operands of any term type. accept dispatches to visitEquality, and
 * deserializeFrom reads left then right after the inherited fields. Equality and hash combine both
 * operands.
 */
package unnamed;

public class EqualityTerm extends BooleanTerm {
    Term left;
    Term right;

    @Override
    final public Object accept(TermVisitor termVisitor) throws EngineException {
        return termVisitor.visitEquality(this);
    }

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // Left is read before right to follow the stream layout. A non-Term object throws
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
                EqualityTerm equalityTerm = (EqualityTerm) obj;
                // A left mismatch ends the comparison with false; the right is checked only when
                // the lefts agree or are both null.
                if (this.left == null) {
                    if (equalityTerm.left != null) {
                        return false;
                    }
                } else if (!this.left.equals(equalityTerm.left)) {
                    return false;
                }
                if (this.right == null) {
                    if (equalityTerm.right != null) {
                        z = false;
                    }
                } else if (!this.right.equals(equalityTerm.right)) {
                    z = false;
                }
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Example: left hash 10 and right hash 3 give (10 + 31) * 31 + 3 = 1274.
        int hashCode = ((this.left == null ? 0 : this.left.hashCode()) + 31) * 31;
        if (this.right != null) {
            i = this.right.hashCode();
        }
        return hashCode + i;
    }
}
