/*
 * Pairs an index and label with a nested PidFormulaData object and a text number, read in that
 * order after the superclass's fields. equals and hashCode cover all four fields, so the nested
 * object's own equals decides part of the result. There is no toString override, so printing shows
 * Object's default form.
 */
package unnamed;

public class DDOJ1939Info extends AbstractDeserializable {

    private Integer index;

    private String label;

    private PidFormulaData ref;

    private Long textNo;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		index = deserializer.readInt();
		label = deserializer.readString();
		// The cast throws ClassCastException if the next object read is not a PidFormulaData; a
		// null reference passes the cast and is stored.
		ref = (PidFormulaData) deserializer.readObject();
		textNo = deserializer.readLong();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DDOJ1939Info other = (DDOJ1939Info) obj;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		if (textNo == null) {
			if (other.textNo != null)
				return false;
		} else if (!textNo.equals(other.textNo))
			return false;
		// Delegates to PidFormulaData.equals for the nested object.
		if (ref == null) {
			if (other.ref != null)
				return false;
		} else if (!ref.equals(other.ref))
			return false;
		if (index == null) {
			if (other.index != null)
				return false;
		} else if (!index.equals(other.index))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		result = prime * result + ((textNo == null) ? 0 : textNo.hashCode());
		result = prime * result + ((ref == null) ? 0 : ref.hashCode());
		result = prime * result + ((index == null) ? 0 : index.hashCode());
		return result;
	}

}
