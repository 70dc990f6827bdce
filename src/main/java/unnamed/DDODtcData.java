/*
 * Holds a trouble code's path and kind strings with their text numbers, set either by the
 * four-argument constructor or by deserializeFrom, and compared by value over all four fields.
 * deserializeFrom reads the path string, kind string, path number and kind number in that order
 * after the superclass's part. Only the constructor replaces '|' with a space; strings read by
 * deserializeFrom keep any '|', so a constructed and a deserialized instance can differ on that
 * character.
 */
package unnamed;

public class DDODtcData extends AbstractDeserializable {
	String pathIso;
	String kindIso;
	Long pathTextNo;
	Long kindTextNo;

	public DDODtcData() {
		super();
	}

	public DDODtcData(String pathIso, String kindIso, Long pathTextNo, Long kindTextNo) {
		super();
		// Each '|' becomes a space, so "A|B" is stored as "A B"; a null argument stays null.
		this.kindIso = (kindIso != null) ? kindIso.replace('|', ' ') : kindIso;
		this.pathIso = (pathIso != null) ? pathIso.replace('|', ' ') : pathIso;
		this.kindTextNo = kindTextNo;
		this.pathTextNo = pathTextNo;
	}

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		// Superclass state is read before this class's fields, and reordering these reads changes
		// which stream value lands in which field.
		super.deserializeFrom(deserializer);
		pathIso = deserializer.readString();
		kindIso = deserializer.readString();
		pathTextNo = deserializer.readLong();
		kindTextNo = deserializer.readLong();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DDODtcData other = (DDODtcData) obj;
		// Each field is compared null-safely: two nulls count as equal, and null versus a value
		// does not.
		if (kindIso == null) {
			if (other.kindIso != null)
				return false;
		} else if (!kindIso.equals(other.kindIso))
			return false;
		if (kindTextNo == null) {
			if (other.kindTextNo != null)
				return false;
		} else if (!kindTextNo.equals(other.kindTextNo))
			return false;
		if (pathIso == null) {
			if (other.pathIso != null)
				return false;
		} else if (!pathIso.equals(other.pathIso))
			return false;
		if (pathTextNo == null) {
			if (other.pathTextNo != null)
				return false;
		} else if (!pathTextNo.equals(other.pathTextNo))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same four fields as equals, so equal objects get equal hashes; a null field
		// adds 0.
		result = prime * result + ((kindIso == null) ? 0 : kindIso.hashCode());
		result = prime * result
				+ ((kindTextNo == null) ? 0 : kindTextNo.hashCode());
		result = prime * result + ((pathIso == null) ? 0 : pathIso.hashCode());
		result = prime * result
				+ ((pathTextNo == null) ? 0 : pathTextNo.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "DDODtcData [pathIso=" + pathIso + ", kindIso=" + kindIso
				+ ", pathTextNo=" + pathTextNo + ", kindTextNo=" + kindTextNo
				+ "]";
	}

}
