/*
 * Unary boolean term wrapping one operand of any term type. accept dispatches to visitNegation,
 * and equality rests on the operand alone.
 */
package unnamed;

public class NegationTerm extends BooleanTerm {
    Term operand;

    @Override
    final public Object accept(TermVisitor termVisitor) throws EngineException {
        return termVisitor.visitNegation(this);
    }

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // Read after the superclass fields; the cast fails with ClassCastException on a non-Term
        // object.
        operand = (Term) ds.readObject();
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
                NegationTerm negationTerm = (NegationTerm) obj;
                if (this.operand == null) {
                    if (negationTerm.operand != null) {
                        equal = false;
                    }
                } else if (!this.operand.equals(negationTerm.operand)) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Operand hash plus 31, so a null operand gives 31 and an operand hashing to 5 gives 36.
        return (this.operand == null ? 0 : this.operand.hashCode()) + 31;
    }
}
