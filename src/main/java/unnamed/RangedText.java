package unnamed;

// Field order text, start, end chosen here: the code does not show the stored order.
/**
 * A DTC text record: its text and the ids of its start (occurrence) and end (description) texts,
 * which callers resolve as "@" references.
 */
public class RangedText extends BaseRecord2 {

	public String text;
	public Integer start;
	public Integer end;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		text = deserializer.readString();
		start = deserializer.readInt();
		end = deserializer.readInt();
	}

	public String getText() {
		return text;
	}

	public Integer getStart() {
		return start;
	}

	public Integer getEnd() {
		return end;
	}
}
