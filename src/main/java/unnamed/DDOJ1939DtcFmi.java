/*
 * Carries one failure mode number with its text number and text, read after the superclass's
 * fields and compared by value over all three fields.
 */
package unnamed;

public class DDOJ1939DtcFmi extends AbstractDeserializable {
	private Integer fmi;
	Long fmiTextNo;
	String fmiText;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		// Superclass state comes first, then an int, a long and a string, in that fixed order.
		super.deserializeFrom(deserializer);
		fmi = deserializer.readInt();
		fmiTextNo = deserializer.readLong();
		fmiText = deserializer.readString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DDOJ1939DtcFmi other = (DDOJ1939DtcFmi) obj;
		// A mismatch in any one field returns false at once; null equals only null.
		if (fmi == null) {
			if (other.fmi != null)
				return false;
		} else if (!fmi.equals(other.fmi))
			return false;
		if (fmiText == null) {
			if (other.fmiText != null)
				return false;
		} else if (!fmiText.equals(other.fmiText))
			return false;
		if (fmiTextNo == null) {
			if (other.fmiTextNo != null)
				return false;
		} else if (!fmiTextNo.equals(other.fmiTextNo))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same three fields as equals, so equal instances hash alike.
		result = prime * result + ((fmi == null) ? 0 : fmi.hashCode());
		result = prime * result + ((fmiText == null) ? 0 : fmiText.hashCode());
		result = prime * result
				+ ((fmiTextNo == null) ? 0 : fmiTextNo.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "DDOJ1939DtcFmi [fmi=" + fmi + ", fmiTextNo=" + fmiTextNo
				+ ", fmiText=" + fmiText + "]";
	}

}
