package unnamed;

// Field order (SessionMessage fields), text chosen here: the code does not show the stored order.
/**
 * A service entry of a DTC service tab (ComplexRecord.children): the service message to send
 * (name, with its parameters in properties) and the text the answer is described by (a reference
 * path, resolved through ReferenceFactory).
 */
public class TextEntry extends SessionMessage {

	String text;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		text = deserializer.readString();
	}

	@Override
	public boolean equals(Object other) {
		if (!super.equals(other)) {
			return false;
		}
		TextEntry that = (TextEntry) other;
		return text == null ? that.text == null : text.equals(that.text);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + (text == null ? 0 : text.hashCode());
	}
}
