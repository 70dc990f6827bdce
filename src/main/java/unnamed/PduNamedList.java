/*
 * Holds a label plus two lists, keys and values, read in that order. Equality and hashing use all
 * three fields, with null matching only null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PduNamedList extends BaseRecord2 {

	String label;
	List keys;
	List values;

	@Override
	public final void deserializeFrom(Deserializer deserializer)
			throws ReadException {
		super.deserializeFrom(deserializer);
		label = deserializer.readString();
		// The two fillList calls run back to back: keys take the first list in the stream, values
		// the next.
		keys = deserializer.fillList(new ArrayList());
		values = deserializer.fillList(new ArrayList());
	}

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            PduNamedList other = (PduNamedList) obj;
            if (this.keys == null) {
                if (other.keys != null) {
                    return false;
                }
            } else if (!this.keys.equals(other.keys)) {
                return false;
            }
            if (this.label == null) {
                if (other.label != null) {
                    return false;
                }
            } else if (!this.label.equals(other.label)) {
                return false;
            }
            if (this.values == null) {
                if (other.values != null) {
                    result = false;
                }
            } else if (!this.values.equals(other.values)) {
                result = false;
            }
            return result;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode =
            hashCode * 31 + (this.keys == null ? 0 : this.keys.hashCode());
        hashCode =
            hashCode * 31 + (this.label == null ? 0 : this.label.hashCode());
        return hashCode * 31
            + (this.values == null ? 0 : this.values.hashCode());
    }

}
