/*
 * A string term holding one literal string, read from a stream after the superclass data and
 * compared by that string.
 */
package unnamed;

public class StringConstantTerm extends StringTerm {
    String text;

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        super.deserializeFrom(in);
        this.text = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        StringConstantTerm other = (StringConstantTerm) obj;
        // A null text equals only another null text; otherwise comparison is case-sensitive String
        // equality.
        if (this.text == null) {
            if (other.text != null) {
                equal = false;
            }
        } else if (!this.text.equals(other.text)) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int i = 0;
        if (this.text != null) {
            i = this.text.hashCode();
        }
        // A null text hashes to 31; "a" (97) gives 128.
        return i + 31;
    }
}
