package unnamed;

/**
 * How the raw value of an OBD PID becomes a physical value: the formula in x (and s for a
 * scaling PID), whether x is signed, the sprintf pattern of the result and its unit.
 */
public class PidFormulaData extends AbstractDeserializable {

	String formula;
	Boolean signed;
	String sprintf;
	String useScalingPid;
	String unit;
	Long ktsTextNo;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		formula = deserializer.readString();
		signed = deserializer.readBoolean();
		sprintf = deserializer.readString();
		useScalingPid = deserializer.readString();
		unit = deserializer.readString();
		ktsTextNo = deserializer.readLong();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		PidFormulaData other = (PidFormulaData) obj;
		return eq(formula, other.formula) && eq(signed, other.signed) && eq(sprintf, other.sprintf)
				&& eq(useScalingPid, other.useScalingPid) && eq(unit, other.unit) && eq(ktsTextNo, other.ktsTextNo);
	}

	static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] { formula, signed, sprintf, useScalingPid, unit, ktsTextNo });
	}

	@Override
	public String toString() {
		return "PidFormulaData [formula=" + formula + ", sprintf=" + sprintf + ", unit=" + unit + "]";
	}
}
