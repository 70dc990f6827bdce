/*
 * Holds a unit string and a BigInteger value, read in that order after the inherited fields, with
 * value equality and hash over both and no inherited state involved.
 */
package unnamed;

import java.math.BigInteger;

public class UnitValue extends BaseRecord2 {

    String unit;

    BigInteger value;
    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.unit = deserializer.readString();
        this.value = deserializer.readBigInteger();
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(o == null) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                UnitValue other = (UnitValue) o;
                // The unit is checked first: a differing unit, or one that is null on only one
                // side, returns false before the value is compared.
                if(this.unit == null) {
                    if(other.unit != null) {
                        return false;
                    }
                } else if(!this.unit.equals(other.unit))
                    return false;
                // BigInteger.equals compares numeric value, so the same number read twice matches.
                if(this.value == null) {
                    if(other.value != null) {
                        equal = false;
                    }
                } else if(!this.value.equals(other.value))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        int result = 31 + ((this.unit == null) ? 0 : this.unit.hashCode());
        // Example: a null unit and a null value give 31 * 31 = 961.
        result = result * 31 + ((this.value != null) ? this.value.hashCode() : 0);
        return result;
    }

}
