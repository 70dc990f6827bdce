/*
 * IdentifiedBase with one text string read after the id and included in equality and hashing. It
 * declares no constructor, so Java's default calls the no-argument IdentifiedBase constructor.
 */
package unnamed;

public class TextItem extends IdentifiedBase {

	String text;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		text = deserializer.readString();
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
		TextItem otherRecord = (TextItem) other;
		// A null text equals only another null text; any other mismatch sets result to false.
		if (text == null){
			if (otherRecord.text != null) {
				result = false;
			}
		} else {
			if (!text.equals(otherRecord.text)) {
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
		// Uses the same 31-multiplier scheme as the parent, so the text term is added last.
		result += (text == null ? 0 : text.hashCode());
		return result;
	}
}
