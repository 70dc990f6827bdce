/*
 * Abstract record adding an Integer value, read after the rank and flags of IntPairBase.
 */
package unnamed;

public abstract class NullableInteger extends IntPairBase {
    /**
     * Null until deserializeFrom boxes the next int; after that it is never null.
     */
    Integer value = null;

    @Override
    public void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        this.value = Integer.valueOf(ds.readInt());
    }

    /**
     * Compares only value. super.equals is not called, so the inherited rank and flags take no
     * part.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this != obj) {
            if (obj == null) {
                equal = false;
            } else if (!(getClass() == obj.getClass())) {
                equal = false;
            } else {
                NullableInteger nullableInteger = (NullableInteger) obj;
                if (this.value == null) {
                    if (nullableInteger.value != null) {
                        equal = false;
                    }
                } else if (!this.value.equals(nullableInteger.value)) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Example: value 5 hashes to 5 + 31 = 36, and a null value gives 31.
        return (this.value == null ? 0 : this.value.hashCode()) + 31;
    }
}
