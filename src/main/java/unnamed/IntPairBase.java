/*
 * Abstract record of a rank and a boxed flags value, both read as ints after the BaseRecord2
 * fields. Subclasses call super first to keep this read order.
 */
package unnamed;

public abstract class IntPairBase extends BaseRecord2 {
    int rank = -1;
    Integer flags;

    @Override
    public void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        this.rank = ds.readInt();
        // Autoboxed from readInt, so flags is non-null after deserialization; it is null only on a
        // fresh object.
        this.flags = ds.readInt();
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
                IntPairBase intPairBase = (IntPairBase) obj;
                if (this.rank != intPairBase.rank) {
                    z = false;
                } else if (this.flags == null ? intPairBase.flags != null : !this.flags.equals(intPairBase.flags)) {
                    z = false;
                }
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Example: a fresh object with rank -1 and null flags hashes to (-1 + 31) * 31 + 0 = 930.
        return ((this.rank + 31) * 31) + (this.flags == null ? 0 : this.flags.intValue());
    }
}
