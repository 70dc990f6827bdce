/*
 * A BaseRecord2 record with a label and a purpose, read from a Deserializer; equality and hash use
 * only these two fields.
 */
package unnamed;

public class DataAccess extends BaseRecord2 {
	private String label;
	private DataAccess.Purpose purpose = DataAccess.Purpose.NOT_SPECIFIED;

	@Override
	public final void deserializeFrom(Deserializer reader) throws ReadException {
		// Base fields are read first, then purpose, then label, and this order must match the
		// serialized layout.
		super.deserializeFrom(reader);
		purpose = (DataAccess.Purpose) reader.readEnum(DataAccess.Purpose.class);
		label = reader.readString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		} else {
			DataAccess other = (DataAccess) obj;

			if (label == null) {
				if (other.label != null) {
					return false;
				}
			} else if (!label.equals(other.label)) {
				return false;
			}

			if (purpose != other.purpose) {
				return false;
			} else {
				return true;
			}
		}
	}

	@Override
	public int hashCode() {
		int hash1 = label == null ? 0 : label.hashCode();
		// With a null label and a null purpose the hash is 31 * 31 = 961.
		int hash = 31 + hash1;
		int result = 31 * hash + (purpose != null ? purpose.hashCode() : 0);
		return result;
	}
	
	public static enum Purpose {
		NOT_SPECIFIED, REVERSE_ENGINEERING, DATA_PURCHASE;
	}
}
