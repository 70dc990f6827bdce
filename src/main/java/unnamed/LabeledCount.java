/*
 * Holds a label string and a boxed integer count, read in that order after the inherited fields,
 * with value equality and hash over both.
 */
package unnamed;

public class LabeledCount extends BaseRecord2 {

    String label;
    Integer count;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.label = deserializer.readString();
        // count is boxed, so equals uses Integer.equals and compares counts by value.
        this.count = deserializer.readInt();
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(o == null) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                LabeledCount other = (LabeledCount) o;
                if(this.label == null) {
                    if(other.label != null) {
                        return false;
                    }
                } else if(!this.label.equals(other.label))
                    return false;
                // Two null counts compare equal; a null count against a non-null count makes the
                // result false.
                if(this.count == null) {
                    if(other.count != null) {
                        equal = false;
                    }
                } else if(!this.count.equals(other.count))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        int result = 31 + ((this.label == null) ? 0 : this.label.hashCode());
        // Example: a null label and a count of 5 give 31 * 31 + 5 = 966.
        result = result * 31 + ((this.count != null) ? this.count.hashCode() : 0);
        return result;
    }

}
