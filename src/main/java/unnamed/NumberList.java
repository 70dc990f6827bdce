package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A parameter structure of a service message: its position (value, in bytes from the parent's
 * start, held by BaseNumber) and its elements, each a parameter of its own. Read after the
 * inherited fields: the elements.
 */
public class NumberList extends BaseNumber {

	List elements;

	public NumberList() {
		super();
		this.elements = new ArrayList();
	}

	public NumberList(Integer value) {
		this();
		this.value = value;
	}

	protected NumberList(byte unused) {
		this((Integer) null);
	}

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		elements = deserializer.fillList(new ArrayList());
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!super.equals(other) || getClass() != other.getClass()) {
			return false;
		}
		NumberList that = (NumberList) other;
		return (value == null ? that.value == null : value.equals(that.value))
				&& (elements == null ? that.elements == null : elements.equals(that.elements));
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (value == null ? 0 : value.hashCode());
		result = 31 * result + (elements == null ? 0 : elements.hashCode());
		return result;
	}
}
