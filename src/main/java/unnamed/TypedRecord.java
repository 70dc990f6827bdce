/*
 * Holds a title, an identifier, a Comparison operator, a BigInteger amount and a list of rule
 * strings, read in that order after the inherited fields. Equality checks identifier, title,
 * rules, op and amount, and returns false at the first mismatch. The hash chains the same five
 * fields in that same order.
 */
package unnamed;

import java.math.BigInteger;
import java.util.List;

public class TypedRecord extends BaseRecord2 {

    private String identifier;
    String title;
    List rules;
    Comparison op;
    BigInteger amount;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.title = deserializer.readString();
        this.identifier = deserializer.readString();
        // The cast of readEnum's result to Comparison throws ClassCastException if another type
        // comes back.
        this.op = (Comparison)deserializer.readEnum(Comparison.class);
        // amount is later compared with BigInteger.equals, which compares by value.
        this.amount = deserializer.readBigInteger();
        this.rules = deserializer.readStringList();
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(o == null) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                TypedRecord other = (TypedRecord) o;
                // The three reference fields are checked with early returns before op and amount.
                if(this.identifier == null) {
                    if(other.identifier != null) {
                        return false;
                    }
                } else if(!this.identifier.equals(other.identifier))
                    return false;
                if(this.title == null) {
                    if(other.title != null) {
                        return false;
                    }
                } else if(!this.title.equals(other.title))
                    return false;
                if(this.rules == null) {
                    if(other.rules != null) {
                        return false;
                    }
                } else if(!this.rules.equals(other.rules))
                    return false;
                // Enum constants are singletons, so the identity comparison with != is exact and
                // null-safe.
                if(this.op != other.op) {
                    equal = false;
                } else if(this.amount == null) {
                    if(other.amount != null) {
                        equal = false;
                    }
                } else if(!this.amount.equals(other.amount))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        int result = 31 + ((this.identifier == null) ? 0 : this.identifier.hashCode());
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = result * 31 + (this.rules == null ? 0 : this.rules.hashCode());
        // Enum hashCode is identity-based, so this hash can differ between JVM runs; don't persist
        // it.
        result = result * 31 + (this.op == null ? 0 : this.op.hashCode());
        result = result * 31 + ((this.amount != null) ? this.amount.hashCode() : 0);
        return result;
    }


    /**
     * Five comparison kinds; equals compares them by identity.
     */
    public enum Comparison {
        Equal, NotEqual, GreaterThan, LessThan, CheckResponse;
    }

}
