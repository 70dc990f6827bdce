package unnamed;

/**
 * One entry of a "support" PID: the value is supported when the masked bits equal the expected
 * value.
 */
public class SupportedValue extends AbstractDeserializable {

	int bitMask;
	int expectedValue;
	String supportedValue;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		Integer mask = deserializer.readInt();
		bitMask = mask == null ? 0 : mask.intValue();
		Integer expected = deserializer.readInt();
		expectedValue = expected == null ? 0 : expected.intValue();
		supportedValue = deserializer.readString();
	}

	@Override
	public String toString() {
		return "SupportedValue [bitMask=" + bitMask + ", expectedValue=" + expectedValue + ", supportedValue=" + supportedValue + "]";
	}
}
