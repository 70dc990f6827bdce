/*
 * Abstract NumberList subclass that adds one boxed id, read after the parent's fields and included
 * in equality and hashing.
 */
package unnamed;

public abstract class IdentifiedBase extends NumberList {

	public IdentifiedBase() {
		super();
	}

	/**
	 * Alternate constructor, called by NamedItem and TitledItem, that passes null to NumberList
	 * and leaves id null. The byte argument only selects this overload.
	 */
	public IdentifiedBase(byte b) {
		super(null);
		this.id = null;
	}
	Integer id;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		id = deserializer.readInt();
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
		IdentifiedBase otherRecord = (IdentifiedBase) other;
		if (id == null){
			if (otherRecord.id != null) result = false;
		} else {
			if (!id.equals(otherRecord.id)) result = false;
		}
		}
		return result;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result;
		result += (id == null ? 0 : id.hashCode());
		return result;
	}
}
