package unnamed;

// Field order from, to chosen here: the code does not show the stored order.
/**
 * Bitwise XOR of two integer operands, read after the IntegerTerm fields.
 */
public class BitXorTerm extends IntegerTerm {
    Term from;
    Term to;

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        super.deserializeFrom(in);
        this.from = (Term) in.readObject();
        this.to = (Term) in.readObject();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BitXorTerm other = (BitXorTerm) obj;
        if (this.from == null ? other.from != null : !this.from.equals(other.from)) {
            return false;
        }
        return this.to == null ? other.to == null : this.to.equals(other.to);
    }

    @Override
    public int hashCode() {
        int hashCode = (this.from == null ? 0 : this.from.hashCode()) + 31;
        return (hashCode * 31) + (this.to == null ? 0 : this.to.hashCode());
    }
}
