/*
 * Adds a boxed integer and a byte array to BaseNumber's fields and reads them in that order after
 * the parent's data. Equality and hashing both cover the two fields, and the array is compared and
 * hashed by content through Arrays.
 */
package unnamed;

import java.util.Arrays;

public class BinaryRecord extends BaseNumber {

	public BinaryRecord() {
		super();
	}
	Integer number;
	byte[] data;
	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		number = deserializer.readInt();
		data = deserializer.readBytes();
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
		BinaryRecord otherRecord = (BinaryRecord) other;
		if (number == null){
			if (otherRecord.number != null) {
				return false;
			}
		} else {
			if (!number.equals(otherRecord.number)) {
				return false;
			}
		}
		// Arrays.equals compares contents and treats two null arrays as equal, so two records
		// holding separate but identical byte buffers are equal.
		if (!Arrays.equals(data, otherRecord.data)){
			result = false;
		}
		}
		return result;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result;
		result += (number == null ? 0 : number.hashCode());
		result = 31 * result;
		result += Arrays.hashCode(data);
		return result;
	}
}
