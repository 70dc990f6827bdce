/*
 * Term holder with three extra terms whose construction defaults hold until deserializeFrom
 * replaces all three. The declaration, read and comparison orders differ, so the stream order
 * first, second, third must be kept.
 */
package unnamed;

public class TermTriple extends TermHolder {
    /**
     * Defaults: a BooleanLiteral created with its flag true, and two TextTerm values.
     */
    Term second = new BooleanLiteral((byte) 0);
    Term third = new TextTerm("0");
    Term first = new TextTerm("1");

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // Stream order is first, second, third, after the inherited term, which differs from the
        // declaration order above.
        first = (Term) ds.readObject();
        second = (Term) ds.readObject();
        third = (Term) ds.readObject();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this != obj) {
            if (super.equals(obj)) {
                if (!(getClass() == obj.getClass())) {
                    equal = false;
                } else {
                    TermTriple triple = (TermTriple) obj;
                    // Compared in the order third, second, first; a mismatch in either of the
                    // first two returns false at once.
                    if (this.third == null) {
                        if (triple.third != null) {
                            return false;
                        }
                    } else if (!this.third.equals(triple.third)) {
                        return false;
                    }
                    if (this.second == null) {
                        if (triple.second != null) {
                            return false;
                        }
                    } else if (!this.second.equals(triple.second)) {
                        return false;
                    }
                    if (this.first == null) {
                        if (triple.first != null) {
                            equal = false;
                        }
                    } else if (!this.first.equals(triple.first)) {
                        equal = false;
                    }
                }
            } else {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Folds in the super hash, then third, second and first with factor 31, each null counting
        // 0. For example, super 1 with all nulls gives 31 * 31 * 31 = 29791.
        int hashCode = ((((((super.hashCode() * 31) + (this.third == null ? 0 : this.third.hashCode())) * 31) + (this.second == null ? 0 : this.second.hashCode())) * 31) + (this.first != null ? this.first.hashCode() : 0));
        return hashCode;
    }
}
