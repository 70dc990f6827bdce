/*
 * Binary node whose operands are both boolean terms. accept dispatches to visitSequence, and
 * deserializeFrom reads left then right after the inherited fields. Equality and hash compare both
 * operands in order, so swapping them usually changes the hash.
 */
package unnamed;

public class SequenceTerm extends BooleanTerm {
    BooleanTerm left;
    BooleanTerm right;

    @Override
    final public Object accept(TermVisitor termVisitor) throws EngineException {
        return termVisitor.visitSequence(this);
    }

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // Left is read before right. Either cast throws ClassCastException if the stream holds an
        // object that is not a BooleanTerm.
        left = (BooleanTerm) ds.readObject();
        right = (BooleanTerm) ds.readObject();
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
                SequenceTerm sequenceTerm = (SequenceTerm) obj;
                // A left mismatch returns false at once; the right is tested only after the lefts
                // are equal or both null.
                if (this.left == null) {
                    if (sequenceTerm.left != null) {
                        return false;
                    }
                } else if (!this.left.equals(sequenceTerm.left)) {
                    return false;
                }
                if (this.right == null) {
                    if (sequenceTerm.right != null) {
                        equal = false;
                    }
                } else if (!this.right.equals(sequenceTerm.right)) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Example: left hash 6 and right hash 2 give (6 + 31) * 31 + 2 = 1149.
        int hashCode = ((this.left == null ? 0 : this.left.hashCode()) + 31) * 31;
        if (this.right != null) {
            i = this.right.hashCode();
        }
        return hashCode + i;
    }
}
