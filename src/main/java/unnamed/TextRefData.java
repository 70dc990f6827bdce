package unnamed;

/**
 * The path text of a WWH-OBD fault code, with its text number.
 */
public class TextRefData extends AbstractDeserializable {

	String text;
	Long textNo;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		text = deserializer.readString();
		textNo = deserializer.readLong();
	}

	@Override
	public String toString() {
		return "TextRefData [text=" + text + ", textNo=" + textNo + "]";
	}
}
