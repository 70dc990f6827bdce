/*
 * Binary node whose two operands are themselves boolean terms. accept hands it to visitChoice, and
 * deserializeFrom reads left then right after the inherited fields. Equality and hash combine both
 * operands by value.
 */
package unnamed;

public class ChoiceTerm extends BooleanTerm {
    BooleanTerm left;
    BooleanTerm right;

    @Override
    final public Object accept(TermVisitor termVisitor) throws EngineException {
        return termVisitor.visitChoice(this);
    }

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // The left operand must be read before the right to match the stream. Either cast throws
        // ClassCastException if the stream holds a non-boolean object.
        left = (BooleanTerm) ds.readObject();
        right = (BooleanTerm) ds.readObject();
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
                ChoiceTerm choiceTerm = (ChoiceTerm) obj;
                // A mismatch on the left returns false at once; the right is checked only when the
                // lefts are equal or both null.
                if (this.left == null) {
                    if (choiceTerm.left != null) {
                        return false;
                    }
                } else if (!this.left.equals(choiceTerm.left)) {
                    return false;
                }
                if (this.right == null) {
                    if (choiceTerm.right != null) {
                        z = false;
                    }
                } else if (!this.right.equals(choiceTerm.right)) {
                    z = false;
                }
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Example: left hash 5 and right hash 7 give (5 + 31) * 31 + 7 = 1123. A null operand
        // counts as 0.
        int hashCode = ((this.left == null ? 0 : this.left.hashCode()) + 31) * 31;
        if (this.right != null) {
            i = this.right.hashCode();
        }
        return hashCode + i;
    }
}
