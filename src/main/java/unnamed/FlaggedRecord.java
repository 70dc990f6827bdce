/*
 * Adds a number, a title, a value, a flag and a raw list to NamedObject's fields. The stream holds
 * them as int, string, string, boolean, list, so value is read before flag. equals compares title,
 * list, flag, value and number, and hashCode mixes them in that same order on top of the parent
 * hash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FlaggedRecord extends NamedObject {
	public FlaggedRecord() {
		super();
	}
	private int number;
	private String title;
	/**
	 * Stays false until deserializeFrom overwrites it.
	 */
	private boolean flag = false;
	private List list;
	private String value;
	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		number = deserializer.readInt();
		title = deserializer.readString();
		value = deserializer.readString();
		flag = deserializer.readBoolean();
		// A fresh ArrayList is handed to fillList on each call, so no earlier list is reused as
		// the target.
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
		FlaggedRecord otherRecord = (FlaggedRecord) other;
		if (title == null){
			if (otherRecord.title != null) {
				return false;
			}
		} else {
			if (!title.equals(otherRecord.title)) {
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
		if (flag != otherRecord.flag) {
			result = false;
		}
		else {
		if (value == null){
			if (otherRecord.value != null) {
				return false;
			}
		} else {
			if (!value.equals(otherRecord.value)) {
				return false;
			}
		}
		if (number != otherRecord.number) {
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
		result += (title == null ? 0 : title.hashCode());
		result = 31 * result;
		result += (list == null ? 0 : list.hashCode());
		result = 31 * result;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false, so this
		// primitive flag hashes the same way as a boxed one.
		result += (flag ? 1231 : 1237);
		result = 31 * result;
		result += (value == null ? 0 : value.hashCode());
		result = 31 * result;
		result += number;
		return result;
	}
}
