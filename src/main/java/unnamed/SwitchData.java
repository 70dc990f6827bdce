package unnamed;

/**
 * One state of a "switch" PID: the raw value and the state text shown for it.
 */
public class SwitchData extends AbstractDeserializable {

	int value;
	String switchState;
	String longName;
	Long ktsTextNo;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		Integer raw = deserializer.readInt();
		value = raw == null ? 0 : raw.intValue();
		switchState = deserializer.readString();
		longName = deserializer.readString();
		ktsTextNo = deserializer.readLong();
	}

	@Override
	public String toString() {
		return "SwitchData [value=" + value + ", switchState=" + switchState + "]";
	}
}
