/*
 * Adds one raw list to BaseNumber's fields; the list is filled from the stream and compared and
 * hashed through List's own equality.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemList extends BaseNumber {

	public ItemList() {
		super();
		// The list starts empty rather than null, so a newly built record has a usable list before
		// deserializeFrom replaces it.
		list = new ArrayList();
	}
	List list;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		list = deserializer.fillList(new ArrayList());
	}

	@Override
	public boolean equals(Object other) {
		boolean result = true;
		if (this == other){
			return true;
		}
		else if (!super.equals(other)) {
			result = false;
		}
		else if (getClass() != other.getClass()) {
			result = false;
		}
		else {
		ItemList otherRecord = (ItemList) other;
		if (list == null){
			if (otherRecord.list != null) {
				result = false;
			}
		} else {
			if (!list.equals(otherRecord.list)) {
				result = false;
			}
		}
		}
		return result;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result;
		// List.hashCode depends on element order, and so does List.equals.
		result += (list == null ? 0 : list.hashCode());
		return result;
	}
}
