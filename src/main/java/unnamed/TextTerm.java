/*
 * An integer term holding one string, set either by a constructor or by reading it from a stream,
 * and compared and hashed by that string.
 */
package unnamed;

public class TextTerm extends IntegerTerm {
    String text;

    public TextTerm(String text) {
        this.text = text;
    }
    /**
     * Leaves text null until deserializeFrom fills it in.
     */
    public TextTerm(){}

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        // The superclass data is read before the string.
        super.deserializeFrom(in);
        this.text = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean eq = true;

        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        TextTerm other = (TextTerm) obj;

        if (this.text == null) {
            if (other.text != null) {
                eq = false;
            }
        } else if (!this.text.equals(other.text)) {
            eq = false;
        }

        return eq;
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
