package unnamed;

/**
 * The type text of a WWH-OBD fault code, with its text number.
 */
public class TextRefInfo extends AbstractDeserializable {

	String label;
	Long labelNo;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		label = deserializer.readString();
		labelNo = deserializer.readLong();
	}

	@Override
	public String toString() {
		return "TextRefInfo [label=" + label + ", labelNo=" + labelNo + "]";
	}
}
