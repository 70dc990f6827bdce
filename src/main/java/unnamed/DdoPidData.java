package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One OBD mode 01 value of the OBD database: its PID (sequenceNo), where its bits lie in the
 * answer (minValue = start byte, maxValue = length, scale), the kind of value (sprintf: "formel",
 * "switch" or "support") and its formula, switch states or support entries.
 */
public class DdoPidData extends AbstractDeserializable {

	String name;
	String shortName;
	Integer sequenceNo;
	Integer minValue;
	Integer maxValue;
	Integer scale;
	String sprintf;
	String unit;
	Long ktsTextNo;
	PidFormulaData pidFormula;
	PidFormulaData alternativeFormula;
	PidFormulaData max;
	List supportedValues;
	List switchValues;
	Boolean enabled;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		name = deserializer.readString();
		shortName = deserializer.readString();
		sequenceNo = deserializer.readInt();
		minValue = deserializer.readInt();
		maxValue = deserializer.readInt();
		scale = deserializer.readInt();
		sprintf = deserializer.readString();
		unit = deserializer.readString();
		ktsTextNo = deserializer.readLong();
		pidFormula = (PidFormulaData) deserializer.readObject();
		alternativeFormula = (PidFormulaData) deserializer.readObject();
		max = (PidFormulaData) deserializer.readObject();
		supportedValues = deserializer.fillList(new ArrayList());
		switchValues = deserializer.fillList(new ArrayList());
		enabled = deserializer.readBoolean();
	}

	/** A value is read unless the database turns it off. */
	public final boolean isEnabled() {
		return !Boolean.FALSE.equals(enabled);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		DdoPidData other = (DdoPidData) obj;
		return PidFormulaData.eq(name, other.name) && PidFormulaData.eq(sequenceNo, other.sequenceNo)
				&& PidFormulaData.eq(minValue, other.minValue) && PidFormulaData.eq(maxValue, other.maxValue);
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] { name, sequenceNo, minValue, maxValue });
	}

	@Override
	public String toString() {
		return "DdoPidData [name=" + name + ", sequenceNo=" + sequenceNo + ", sprintf=" + sprintf + "]";
	}
}
