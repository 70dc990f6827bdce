/*
 * Binary boolean term pairing two terms of any type. accept dispatches to visitContains, and
 * deserializeFrom reads left then right after the inherited fields. Equality and hash depend on
 * both operands in order.
 */
package unnamed;

public class ContainsTerm extends BooleanTerm {
    Term left;
    Term right;

    @Override
    final public Object accept(TermVisitor termVisitor) throws EngineException {
        return termVisitor.visitContains(this);
    }

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // The stream supplies left before right. A non-Term object here fails the cast with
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
                ContainsTerm containsTerm = (ContainsTerm) obj;
                // Returns false as soon as the lefts differ, so the right is compared only for
                // matching or both-null lefts.
                if (this.left == null) {
                    if (containsTerm.left != null) {
                        return false;
                    }
                } else if (!this.left.equals(containsTerm.left)) {
                    return false;
                }
                if (this.right == null) {
                    if (containsTerm.right != null) {
                        z = false;
                    }
                } else if (!this.right.equals(containsTerm.right)) {
                    z = false;
                }
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Example: a null left and right hash 4 give (0 + 31) * 31 + 4 = 965.
        int hashCode = ((this.left == null ? 0 : this.left.hashCode()) + 31) * 31;
        if (this.right != null) {
            i = this.right.hashCode();
        }
        return hashCode + i;
    }
}
