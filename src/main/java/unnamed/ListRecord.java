/*
 * Adds a nested NumberList element, a raw list and a Boolean flag to NumberList's fields. The
 * stream order is element, then list, then flag. The constructor defaults the list to empty and
 * the flag to false. equals compares element, list and flag, and hashCode mixes the same three
 * fields in that order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ListRecord extends NumberList {

	public ListRecord() {
		super();
		list = new ArrayList();
		flag = false;
	}
	List list;
	NumberList element;
	Boolean flag;
	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		// The element is itself a NumberList, so comparing it calls the equals of its runtime
		// class.
		element = (NumberList) deserializer.readObject();
		list = deserializer.fillList(new ArrayList());
		flag = deserializer.readBoolean();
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
		ListRecord otherRecord = (ListRecord) other;
		if (element == null){
			if (otherRecord.element != null) {
				return false;
			}
		} else {
			if (!element.equals(otherRecord.element)) {
				return false;
			}
		}
		if (list == null){
			if (otherRecord.list != null) {
				return false;
			}
		} else {
			if (!list.equals(otherRecord.list)) {
				return false;
			}
		}
		if (flag == null){
			if (otherRecord.flag != null) {
				result = false;
			}
		} else {
			if (!flag.equals(otherRecord.flag)) {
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
		result += (element == null ? 0 : element.hashCode());
		result = 31 * result;
		result += (list == null ? 0 : list.hashCode());
		result = 31 * result;
		result += (flag == null ? 0 : flag.hashCode());
		return result;
	}
}
