/*
 * A Command with a name, a nested NumberList and a string list, read in that order after the
 * parent's fields. Its equals and hashCode use only these three fields and never call the parent's
 * versions.
 */
package unnamed;

import java.util.List;

public class ListCommand extends Command {

	public ListCommand() {
		super();
	}
	String name;
	NumberList numbers;
	List list;
	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		name = deserializer.readString();
		numbers = (NumberList) deserializer.readObject();
		// The constructor sets no default, so list stays null until this read stores the returned
		// list.
		list = deserializer.readStringList();
	}

	@Override
	public boolean equals(Object other) {
		boolean result = true;
		if (this == other){
			return true;
		}
		else if (other == null) {
			result = false;
		}
		else if (getClass() != other.getClass()) {
			result = false;
		}
		else {
		ListCommand otherRecord = (ListCommand) other;
		if (name == null){
			if (otherRecord.name != null) {
				return false;
			}
		} else {
			if (!name.equals(otherRecord.name)) {
				return false;
			}
		}
		if (numbers == null){
			if (otherRecord.numbers != null) {
				return false;
			}
		} else {
			if (!numbers.equals(otherRecord.numbers)) {
				return false;
			}
		}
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
		// Seeded with 1 rather than super.hashCode, which matches equals, since equals never
		// consults the parent.
		int result = 1;
		result = 31 * result;
		result += (name == null ? 0 : name.hashCode());
		result = 31 * result;
		result += (numbers == null ? 0 : numbers.hashCode());
		result = 31 * result;
		result += (list == null ? 0 : list.hashCode());
		return result;
	}
}
