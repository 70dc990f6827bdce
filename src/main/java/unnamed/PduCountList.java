/*
 * Pairs a count read from the stream with the list of elements that follows it, and compares both
 * by value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PduCountList extends BaseRecord2 {

	int count;
	List elements;

	@Override
	public final void deserializeFrom(Deserializer deserializer)
			throws ReadException {
		super.deserializeFrom(deserializer);
		// The count is stored exactly as read and kept apart from elements.size().
		count = deserializer.readInt();
		elements = deserializer.fillList(new ArrayList());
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
            PduCountList other = (PduCountList) obj;
            if (this.elements == null) {
                if (other.elements != null) {
                    return false;
                }
            } else if (!this.elements.equals(other.elements)) {
                return false;
            }
            if (this.count != other.count) {
                result = false;
            }
            return result;
        }

    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode = hashCode * 31
            + (this.elements == null ? 0 : this.elements.hashCode());
        return hashCode * 31 + this.count;
    }

}
