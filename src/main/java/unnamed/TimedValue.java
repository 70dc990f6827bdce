/*
 * Extends CountedValue with a boxed timestamp and a label, read after total and rank, and adds
 * both to the inherited equality and hash.
 */
package unnamed;

public class TimedValue extends CountedValue {

    Long timestamp;
    String label;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        // This call must run first so that total, rank and the fields above them are consumed
        // before timestamp.
        super.deserializeFrom(deserializer);
        this.timestamp = deserializer.readLong();
        this.label = deserializer.readString();
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(!super.equals(o)) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                TimedValue other = (TimedValue) o;
                // The label is compared before the timestamp; any mismatch in inherited fields has
                // already made the result false via super.equals.
                if(this.label == null) {
                    if(other.label != null) {
                        return false;
                    }
                } else if(!this.label.equals(other.label))
                    return false;
                if(this.timestamp == null) {
                    if(other.timestamp != null) {
                        equal = false;
                    }
                } else if(!this.timestamp.equals(other.timestamp))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        int result = super.hashCode();
        // The label, then the timestamp, extend the CountedValue hash, each with 0 for null.
        result = result * 31 + (this.label == null ? 0 : this.label.hashCode());
        result = result * 31 + (this.timestamp != null ? this.timestamp.hashCode() : 0);
        return result;
    }

}
