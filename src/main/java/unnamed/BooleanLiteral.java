/*
 * Leaf boolean term that holds one flag. It dispatches to the visitor's visitBoolean and reads the
 * flag from the stream after its superclass fields.
 */
package unnamed;

public class BooleanLiteral extends BooleanTerm {
    boolean flag;

    public BooleanLiteral() {
    }

    /**
     * Sets the flag to true; the no-argument constructor leaves it false.
     */
    public BooleanLiteral(byte b) {
        this.flag = true;
    }

    @Override
    public Object accept(TermVisitor termVisitor) {
        return termVisitor.visitBoolean(this);
    }

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        flag = ds.readBoolean();
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this != obj) {
            if (obj == null) {
                z = false;
            } else if (!(getClass() == obj.getClass())) {
                z = false;
            } else if (this.flag != ((BooleanLiteral) obj).flag) {
                z = false;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Uses the Boolean.hashCode constants, so true gives 1231 + 31 = 1262 and false gives
        // 1268.
        return (this.flag ? 1231 : 1237) + 31;
    }
}
