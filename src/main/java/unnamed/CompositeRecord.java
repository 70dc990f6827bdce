/*
 * Holds five nested objects decoded through readObject after NamedObject's fields: a ZeroFlag, a
 * ZeroCounter, a ZeroCode, a DefaultNumberList and a PduRequest. Each read is cast to its field's
 * type, so a stream that carries a different type at that position fails with ClassCastException.
 * equals compares the five fields in a different order from the reads and stops at the first
 * mismatch. hashCode mixes the fields in the same order that equals checks them.
 */
package unnamed;

public class CompositeRecord extends NamedObject {

	public CompositeRecord() {
		super();
	}
	ZeroFlag flag;
	ZeroCounter counter;
	ZeroCode code;
	DefaultNumberList defaultNumberList;
	PduRequest pduRequest;
	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		// The read order here is the stream layout, so swapping these lines would put decoded
		// objects in the wrong fields or make a cast fail.
		flag = (ZeroFlag) deserializer.readObject();
		counter = (ZeroCounter) deserializer.readObject();
		code = (ZeroCode) deserializer.readObject();
		defaultNumberList = (DefaultNumberList) deserializer.readObject();
		pduRequest = (PduRequest) deserializer.readObject();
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
		CompositeRecord otherRecord = (CompositeRecord) other;
		// The order of comparison only decides which field fails first, not the result: all five
		// fields must match, and two nulls count as equal.
		if (defaultNumberList == null){
			if (otherRecord.defaultNumberList != null) {
				return false;
			}
		} else {
			if (!defaultNumberList.equals(otherRecord.defaultNumberList)) {
				return false;
			}
		}
		if (code == null){
			if (otherRecord.code != null) {
				return false;
			}
		} else {
			if (!code.equals(otherRecord.code)) {
				return false;
			}
		}
		if (pduRequest == null){
			if (otherRecord.pduRequest != null) {
				return false;
			}
		} else {
			if (!pduRequest.equals(otherRecord.pduRequest)) {
				return false;
			}
		}
		if (counter == null){
			if (otherRecord.counter != null) {
				return false;
			}
		} else {
			if (!counter.equals(otherRecord.counter)) {
				return false;
			}
		}
		if (flag == null){
			if (otherRecord.flag != null) {
				result = false;
			}
		} else {
			if (!flag.equals(otherRecord.flag)) {
				result = false;
			}
		}
		}
		return result;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result;
		result += (defaultNumberList == null ? 0 : defaultNumberList.hashCode());
		result = 31 * result;
		result += (code == null ? 0 : code.hashCode());
		result = 31 * result;
		result += (pduRequest == null ? 0 : pduRequest.hashCode());
		result = 31 * result;
		result += (counter == null ? 0 : counter.hashCode());
		result = 31 * result;
		result += (flag == null ? 0 : flag.hashCode());
		return result;
	}
}
