/*
 * Extends BaseNumber with two integers, a byte-order enum, two strings, two boolean flags and a
 * BigInteger, read in their declared order after the parent's data. Construction starts with
 * BIG_ENDIAN, which the value from the stream then replaces. equals walks the fields one by one,
 * and hashCode mixes them in the same order that equals checks them. Any field added to one of
 * these methods must be added to the other.
 */
package unnamed;

import java.math.BigInteger;

public class EncodedRecord extends BaseNumber {

	/**
	 * Initial byte order for a new instance, used until stream data replaces it.
	 */
	private static final ByteOrder defaultOrder = ByteOrder.BIG_ENDIAN;

	public EncodedRecord() {
		// Delegates to the private constructor; the byte argument only selects that overload.
		this((byte) 0);
	}

	private EncodedRecord(byte b) {
		// Passes null to BaseNumber's single-argument constructor.
		super(null);
		ByteOrder byteOrder = defaultOrder;
		this.byteOrder = byteOrder;
	}
	Integer primaryNumber;
	Integer secondaryNumber;
	ByteOrder byteOrder;
	String primaryText;
	Boolean primaryFlag;
	Boolean secondaryFlag;
	BigInteger bigNumber;
	String secondaryText;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		primaryNumber = deserializer.readInt();
		secondaryNumber = deserializer.readInt();
		// readEnum is given the enum class, and its result is cast back to ByteOrder.
		byteOrder = (EncodedRecord.ByteOrder) deserializer.readEnum(EncodedRecord.ByteOrder.class);
		primaryText = deserializer.readString();
		primaryFlag = deserializer.readBoolean();
		secondaryFlag = deserializer.readBoolean();
		bigNumber = deserializer.readBigInteger();
		secondaryText = deserializer.readString();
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
			return false;
		}
		else {
		EncodedRecord otherRecord = (EncodedRecord) other;
		if (primaryNumber == null){
			if (otherRecord.primaryNumber != null) {
				return false;
			}
		} else {
			if (!primaryNumber.equals(otherRecord.primaryNumber)) {
				return false;
			}
		}
		if (secondaryNumber == null){
			if (otherRecord.secondaryNumber != null) {
				return false;
			}
		} else {
			if (!secondaryNumber.equals(otherRecord.secondaryNumber)) {
				return false;
			}
		}
		// Enum constants are singletons, so a reference comparison is exact here.
		if (byteOrder != otherRecord.byteOrder) {
			result = false;
		}
		else {
		if (primaryText == null){
			if (otherRecord.primaryText != null) {
				return false;
			}
		} else {
			if (!primaryText.equals(otherRecord.primaryText)) {
				return false;
			}
		}
		if (secondaryText == null){
			if (otherRecord.secondaryText != null) {
				return false;
			}
		} else {
			if (!secondaryText.equals(otherRecord.secondaryText)) {
				return false;
			}
		}
		if (primaryFlag == null){
			if (otherRecord.primaryFlag != null) {
				return false;
			}
		} else {
			if (!primaryFlag.equals(otherRecord.primaryFlag)) {
				return false;
			}
		}
		if (secondaryFlag == null){
			if (otherRecord.secondaryFlag != null) {
				return false;
			}
		} else {
			if (!secondaryFlag.equals(otherRecord.secondaryFlag)) {
				return false;
			}
		}
		if (bigNumber == null){
			if (otherRecord.bigNumber != null) result = false;
		} else {
			// BigInteger.equals compares numeric value, so two separately built instances of 10
			// match.
			if (!bigNumber.equals(otherRecord.bigNumber)) result = false;
		}
		}
		}
		return result;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result;
		result += (primaryNumber == null ? 0 : primaryNumber.hashCode());
		result = 31 * result;
		result += (secondaryNumber == null ? 0 : secondaryNumber.hashCode());
		result = 31 * result;
		// Enum.hashCode is identity-based, so this term, and with it the whole hash, can differ
		// between JVM runs. These hash values should not be stored.
		result += (byteOrder == null ? 0 : byteOrder.hashCode());
		result = 31 * result;
		result += (primaryText == null ? 0 : primaryText.hashCode());
		result = 31 * result;
		result += (secondaryText == null ? 0 : secondaryText.hashCode());
		result = 31 * result;
		result += (primaryFlag == null ? 0 : primaryFlag.hashCode());
		result = 31 * result;
		result += (secondaryFlag == null ? 0 : secondaryFlag.hashCode());
		result = 31 * result;
		result += (bigNumber == null ? 0 : bigNumber.hashCode());
		return result;
	}
	/**
	 * These are the only two constants that can be assigned to byteOrder.
	 */
	public static enum ByteOrder {
		BIG_ENDIAN,
		LITTLE_ENDIAN;
	}
}
