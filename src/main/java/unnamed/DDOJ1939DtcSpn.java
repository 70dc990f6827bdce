/*
 * Describes one suspect parameter number entry: the number, a text number, a name, a parameter
 * group number and a description. deserializeFrom reads them after the superclass's fields, and
 * equals, hashCode and toString all use every one of the five, so two entries differing only in
 * description are unequal.
 */
package unnamed;

public class DDOJ1939DtcSpn extends AbstractDeserializable {
	private Integer spn;
	Long spnKtsTextNo;
	String spnName;
	private Integer pgn;
	private String description;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		// Read order is int, long, string, int, string; inserting a read here shifts every later
		// field.
		super.deserializeFrom(deserializer);
		spn = deserializer.readInt();
		spnKtsTextNo = deserializer.readLong();
		spnName = deserializer.readString();
		pgn = deserializer.readInt();
		description = deserializer.readString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DDOJ1939DtcSpn other = (DDOJ1939DtcSpn) obj;
		// Fields are checked in alphabetical order rather than declaration order; the result is
		// the same because all five must match.
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (pgn == null) {
			if (other.pgn != null)
				return false;
		} else if (!pgn.equals(other.pgn))
			return false;
		if (spn == null) {
			if (other.spn != null)
				return false;
		} else if (!spn.equals(other.spn))
			return false;
		if (spnKtsTextNo == null) {
			if (other.spnKtsTextNo != null)
				return false;
		} else if (!spnKtsTextNo.equals(other.spnKtsTextNo))
			return false;
		if (spnName == null) {
			if (other.spnName != null)
				return false;
		} else if (!spnName.equals(other.spnName))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field adds 0; the result depends on field position, so swapping the pgn and spn
		// values changes the hash.
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((pgn == null) ? 0 : pgn.hashCode());
		result = prime * result + ((spn == null) ? 0 : spn.hashCode());
		result = prime * result
				+ ((spnKtsTextNo == null) ? 0 : spnKtsTextNo.hashCode());
		result = prime * result + ((spnName == null) ? 0 : spnName.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "DDOJ1939DtcSpn [spn=" + spn + ", spnKtsTextNo=" + spnKtsTextNo
				+ ", spnName=" + spnName + ", pgn=" + pgn + ", description="
				+ description + "]";
	}

}
