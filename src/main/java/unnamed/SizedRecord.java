/*
 * Adds height, width, depth, offset, a label, an item list and an enabled flag to NamedObject's
 * fields. The stream order is width, height, depth, label, items, enabled, offset, which differs
 * from the declaration order, so the reads must keep this sequence. equals checks enabled, offset,
 * width, items, label, depth and height, and hashCode mixes the same seven fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SizedRecord extends NamedObject {

	public SizedRecord() {
		super();
		// Items start as an empty list, which the stream's list replaces during deserialization.
		items = new ArrayList();
	}
	private int height;
	private int width;
	private int depth;
	private int offset;
	private String label;
	private List items;
	private boolean enabled;
	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		width = deserializer.readInt();
		height = deserializer.readInt();
		depth = deserializer.readInt();
		label = deserializer.readString();
		items = deserializer.fillList(new ArrayList());
		enabled = deserializer.readBoolean();
		offset = deserializer.readInt();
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
		SizedRecord otherRecord = (SizedRecord) other;
		// Each primitive mismatch sets result to false and skips the nested checks below it, so
		// the first differing field ends the comparison.
		if (enabled != otherRecord.enabled) {
			result = false;
		}
		else {
		if (offset != otherRecord.offset) {
			result = false;
		}
		else {
		if (width != otherRecord.width) {
			result = false;
		}
		else {
		if (items == null){
			if (otherRecord.items != null) {
				return false;
			}
		} else {
			if (!items.equals(otherRecord.items)) {
				return false;
			}
		}
		if (label == null){
			if (otherRecord.label != null) {
				return false;
			}
		} else {
			if (!label.equals(otherRecord.label)) {
				return false;
			}
		}
		if (depth != otherRecord.depth) {
			result = false;
		}
		else {
		if (height != otherRecord.height) {
			result = false;
		}
		}
		}
		}
		}
		}
		return result;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result;
		// true adds 1231 and false adds 1237, the same values that Boolean.hashCode uses.
		result += (enabled ? 1231 : 1237);
		result = 31 * result;
		result += offset;
		result = 31 * result;
		result += width;
		result = 31 * result;
		result += (items == null ? 0 : items.hashCode());
		result = 31 * result;
		result += (label == null ? 0 : label.hashCode());
		result = 31 * result;
		result += height;
		result = 31 * result;
		result += depth;
		return result;
	}
}
