/*
 * Holds sixteen values for one parameter: group and parameter numbers with their names, an
 * acronym, byte and bit position and bit length, a formula string, a unit, a switch value and
 * text, three text numbers and a default priority. All fields are private, and the shown class
 * sets them only in deserializeFrom, which reads them after the superclass's state in declaration
 * order. equals and hashCode compare every one of the sixteen fields, and toString lists them in
 * declaration order.
 */
package unnamed;

public class DDOJ1939Pid extends AbstractDeserializable {
	private Integer pgn;
	private String pgnName;
	private Integer spn;
	private String spnName;
    /**
     * Each of the three Long text numbers directly follows the string it accompanies in the read
     * order: spnName, unit and switchText.
     */
    private Long ktsTextNoSpn;
    private String acronym;
    private Integer bytePos;
    private Integer bitPos;
    private Integer bitLen;
    private String formulaData;
    private String unit;
    private Long ktsTextNoUnit;
    private Integer switchValue;
    private String switchText;
    private Long ktsTextNoSwitchText;
    private Integer defaultPriority;
    
	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		// Superclass state must be consumed first so the reads below start at this class's data.
		super.deserializeFrom(deserializer);
		// The sequence below is the stream layout: int, string, int, string, long, string, three
		// ints, two strings, long, int, string, long, int. Adding or moving one read shifts every
		// later field.
		pgn = deserializer.readInt();
		pgnName = deserializer.readString();
		spn = deserializer.readInt();
		spnName = deserializer.readString();
		ktsTextNoSpn = deserializer.readLong();
		acronym = deserializer.readString();
		bytePos = deserializer.readInt();
		bitPos = deserializer.readInt();
		bitLen = deserializer.readInt();
		formulaData = deserializer.readString();
		unit = deserializer.readString();
		ktsTextNoUnit = deserializer.readLong();
		switchValue = deserializer.readInt();
		switchText = deserializer.readString();
		ktsTextNoSwitchText = deserializer.readLong();
		defaultPriority = deserializer.readInt();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DDOJ1939Pid other = (DDOJ1939Pid) obj;
		// Fields are compared alphabetically; the first mismatch returns false, and a null field
		// equals only another null.
		if (acronym == null) {
			if (other.acronym != null)
				return false;
		} else if (!acronym.equals(other.acronym))
			return false;
		if (bitLen == null) {
			if (other.bitLen != null)
				return false;
		} else if (!bitLen.equals(other.bitLen))
			return false;
		if (bitPos == null) {
			if (other.bitPos != null)
				return false;
		} else if (!bitPos.equals(other.bitPos))
			return false;
		if (bytePos == null) {
			if (other.bytePos != null)
				return false;
		} else if (!bytePos.equals(other.bytePos))
			return false;
		if (defaultPriority == null) {
			if (other.defaultPriority != null)
				return false;
		} else if (!defaultPriority.equals(other.defaultPriority))
			return false;
		if (formulaData == null) {
			if (other.formulaData != null)
				return false;
		} else if (!formulaData.equals(other.formulaData))
			return false;
		if (ktsTextNoSpn == null) {
			if (other.ktsTextNoSpn != null)
				return false;
		} else if (!ktsTextNoSpn.equals(other.ktsTextNoSpn))
			return false;
		if (ktsTextNoSwitchText == null) {
			if (other.ktsTextNoSwitchText != null)
				return false;
		} else if (!ktsTextNoSwitchText.equals(other.ktsTextNoSwitchText))
			return false;
		if (ktsTextNoUnit == null) {
			if (other.ktsTextNoUnit != null)
				return false;
		} else if (!ktsTextNoUnit.equals(other.ktsTextNoUnit))
			return false;
		if (pgn == null) {
			if (other.pgn != null)
				return false;
		} else if (!pgn.equals(other.pgn))
			return false;
		if (pgnName == null) {
			if (other.pgnName != null)
				return false;
		} else if (!pgnName.equals(other.pgnName))
			return false;
		if (spn == null) {
			if (other.spn != null)
				return false;
		} else if (!spn.equals(other.spn))
			return false;
		if (spnName == null) {
			if (other.spnName != null)
				return false;
		} else if (!spnName.equals(other.spnName))
			return false;
		if (switchText == null) {
			if (other.switchText != null)
				return false;
		} else if (!switchText.equals(other.switchText))
			return false;
		if (switchValue == null) {
			if (other.switchValue != null)
				return false;
		} else if (!switchValue.equals(other.switchValue))
			return false;
		if (unit == null) {
			if (other.unit != null)
				return false;
		} else if (!unit.equals(other.unit))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines all sixteen fields with multiplier 31; int arithmetic wraps on overflow, which
		// still gives a consistent hash, and each null field adds 0.
		result = prime * result + ((acronym == null) ? 0 : acronym.hashCode());
		result = prime * result + ((bitLen == null) ? 0 : bitLen.hashCode());
		result = prime * result + ((bitPos == null) ? 0 : bitPos.hashCode());
		result = prime * result + ((bytePos == null) ? 0 : bytePos.hashCode());
		result = prime * result
				+ ((defaultPriority == null) ? 0 : defaultPriority.hashCode());
		result = prime * result
				+ ((formulaData == null) ? 0 : formulaData.hashCode());
		result = prime * result
				+ ((ktsTextNoSpn == null) ? 0 : ktsTextNoSpn.hashCode());
		result = prime
				* result
				+ ((ktsTextNoSwitchText == null) ? 0 : ktsTextNoSwitchText
						.hashCode());
		result = prime * result
				+ ((ktsTextNoUnit == null) ? 0 : ktsTextNoUnit.hashCode());
		result = prime * result + ((pgn == null) ? 0 : pgn.hashCode());
		result = prime * result + ((pgnName == null) ? 0 : pgnName.hashCode());
		result = prime * result + ((spn == null) ? 0 : spn.hashCode());
		result = prime * result + ((spnName == null) ? 0 : spnName.hashCode());
		result = prime * result
				+ ((switchText == null) ? 0 : switchText.hashCode());
		result = prime * result
				+ ((switchValue == null) ? 0 : switchValue.hashCode());
		result = prime * result + ((unit == null) ? 0 : unit.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// The label for ktsTextNoSpn is written as "ktsTextNoSPN", so searching output for the
		// field name needs that spelling.
		return "DDOJ1939Pid [pgn=" + pgn + ", pgnName=" + pgnName + ", spn="
				+ spn + ", spnName=" + spnName + ", ktsTextNoSPN="
				+ ktsTextNoSpn + ", acronym=" + acronym + ", bytePos="
				+ bytePos + ", bitPos=" + bitPos + ", bitLen=" + bitLen
				+ ", formulaData=" + formulaData + ", unit=" + unit
				+ ", ktsTextNoUnit=" + ktsTextNoUnit + ", switchValue="
				+ switchValue + ", switchText=" + switchText
				+ ", ktsTextNoSwitchText=" + ktsTextNoSwitchText
				+ ", defaultPriority=" + defaultPriority + "]";
	}

}
